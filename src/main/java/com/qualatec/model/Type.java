/*
 * Builds and holds the app's fixed catalog of block types and answers questions about how those
 * types relate. A static initializer creates every type once, when the class loads, and registers
 * it through addType. Each type is stored under its numeric id and also under its uuid, its name
 * and its full name. Each type names one parent and any number of mixins by string key, and these
 * keys are looked up in the same registry only when queried. isInstanceOf, getAllSupertypes and
 * getAllSubtypes walk that graph, and the last two cache their results in static maps. Nested
 * subclasses override createEmptyBlock so that createBlock returns the matching Block subclass,
 * stamped with the current user and the current time.
 */
package com.qualatec.model;

import android.util.SparseArray;

import com.qualatec.QualatecApplication;
import com.qualatec.UuidProvider;
import com.qualatec.util.HasUuid;
import com.qualatec.util.collections.Tuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One block type. T is the Block subclass that createBlock returns. Identity for equals and
 * hashCode is the numeric id alone, while hierarchy checks compare uuid strings.
 */
public class Type <T extends Block> implements HasUuid{

    /**
     * Key in the types registry and the value isInstanceOf compares. Other types name this type by
     * this string in their parent or mixins.
     */
    public String uuid;
    /**
     * Registry key of the single parent type, or null for a root such as Object. It is turned into
     * a Type only when getParent is called.
     */
    public String parent;
    /**
     * Registry keys of extra supertypes. The shorter constructors pass an empty list rather than
     * null when no mixins are given.
     */
    public List<String> mixins;
    public String namespace;
    public String name;
    /**
     * Optional label. When it is null, getDisplayName, and through it toString and
     * getResourceName, fall back to name.
     */
    public String displayName;
    /**
     * Key in idToType and the only field equals and hashCode look at.
     */
    public int id;
    /**
     * Lowercased display name, filled on the first getResourceName call and never recomputed after
     * that.
     */
    private String resourceName;

    /**
     * Cache for the parent looked up from the parent key. It stays null, and the lookup is retried
     * on each call, while that key is missing from types.
     */
    private transient Type parentType;
    /**
     * Boxed so that null can mean "not computed yet". Otherwise it holds the result of
     * isInstanceOf(ProductivityType).
     */
    private Boolean isProductivityType;
    /**
     * Registry keyed by uuid, name and full name, so one type can appear under up to three keys
     * and repeats in values(). A later addType replaces an earlier type under any key they share;
     * for example, the second type named User owns the "User" key.
     */
    private static Map<String, Type> types = new HashMap<String, Type>();
    /**
     * Id-to-type index that get(int) reads. A later type with the same id replaces the earlier
     * one.
     */
    private static SparseArray<Type> idToType = new SparseArray<Type>();
    /**
     * Memo for getAllSupertypes. Each set is built once per type and reused by later calls and by
     * recursive builds of subtypes.
     */
    private static Map<Type, HashSet<Type>> typeToSupertypes = new HashMap<Type, HashSet<Type>>();
    /**
     * Memo for getAllSubtypes, built from a scan of the whole registry on the first request for a
     * type.
     */
    private static Map<Type, HashSet<Type>> typeToSubtypes = new HashMap<Type, HashSet<Type>>();
    /**
     * Maps a group type to the set of actual types it stands for. It is filled only by
     * addTypeAsGroup.
     */
    private static Map<Type, Set<Type>> typeGroupToType = new HashMap<Type, Set<Type>>();
    /**
     * Reverse of typeGroupToType: maps an actual type to every group that lists it.
     */
    private static Map<Type, Set<Type>> typeToTypeGroup = new HashMap<Type, Set<Type>>();

    /**
     * Root-style constructor with no parent and no mixins. These four arguments are id, uuid,
     * namespace and name, so a 5-String-arg call selects the parent overload instead.
     */
    public Type(int id, String uuid, String namespace, String name)
    {
        this(id, null, uuid, namespace, name, Collections.<String>emptyList());
    }

    public Type(int id, String uuid, String namespace, String name, List<String> mixins)
    {
        this(id, null, uuid, namespace, name, mixins);
    }

    /**
     * Adds a parent key but no mixins.
     */
    public Type(int id, String parent, String uuid, String namespace, String name) {
        this(id, parent, uuid, namespace, name, Collections.<String>emptyList());
    }

    /**
     * Only stores the values. A type becomes findable through get and the hierarchy methods only
     * after it is passed to addType.
     */
    public Type(int id, String parent, String uuid, String namespace, String name, List<String> mixins) {
        this.id = id;
        this.parent = parent;
        this.uuid = uuid;
        this.namespace = namespace;
        this.name = name;
        this.mixins = mixins;
    }

    /**
     * Joins namespace and name with a dot, so namespace "meta" and name "Tag" give "meta.Tag".
     * With a null namespace the result is just the name, which is why addType may write the same
     * key twice.
     */
    public String getFullName() {
        return namespace != null ? namespace + "." + name : name;
    }

    public String getDisplayName(){
        return this.displayName != null? this.displayName : this.name;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The lookup happens at call time, not at construction time. A child can therefore name a
     * parent that the static block registers further down.
     */
    public Type getParent() {
        if (parentType == null && parent != null) {
            parentType = types.get(parent);
        }
        return parentType;
    }

    /**
     * Computed once and then cached. This relies on ProductivityType already being assigned, which
     * the static block does early, before any outside caller can run this.
     */
    public boolean isProductivityType() {
        if (isProductivityType == null) {
            isProductivityType = isInstanceOf(ProductivityType);
        }
        return isProductivityType;
    }

    /**
     * Depth-first check that returns true for the type itself, for any ancestor reached through
     * parent, and for any mixin together with that mixin's own ancestors and mixins. Matching is
     * by uuid, so two instances sharing a uuid count as the same type here. The parent and mixin
     * graph must have no cycles, or this recursion does not end.
     */
    public boolean isInstanceOf(Type type) {
        if (this.uuid.equals(type.uuid)) {
            return true;
        }
        Type parentType = getParent();
        if (parentType != null && parentType.isInstanceOf(type)) {
            return true;
        }
        // Walks the list by index, and each entry is resolved through types at the moment of the
        // check.
        int size = mixins.size();
        for (int i = 0; i<size; i++) {
            String mixinId = mixins.get(i);
            Type mixinType = types.get(mixinId);
            if (mixinType.isInstanceOf(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new block ready to use. createEmptyBlock picks the concrete Block subclass, and
     * this method then fills in identity, authorship and timestamps. QualatecApplication must
     * already have a current user, because that user feeds both the uuid and the creator field.
     */
    public T createBlock() {
        long now = System.currentTimeMillis();
        QualatecApplication app = QualatecApplication.get();
        User creator = app.getCurrentUser();
        // The new block's uuid comes from UuidProvider and is derived from the creating user.
        String blockUuid = UuidProvider.createForBlock(creator);
        Block block = createEmptyBlock();
        block.uuid = blockUuid;
        block.creator = app.getCurrentUser().uuid;
        // Created and modified share one timestamp, so a freshly created block starts with no
        // edits after its creation.
        block.created = block.modified = now;
        block.markDirty();
        // Unchecked cast. It holds only when createEmptyBlock returns an instance of T, which is
        // why the typed subclasses override that method.
        return (T) block;
    }

    /**
     * The base version returns a plain Block tied to this type. Subclasses override it to return
     * their own Block subclass. FileType and every plain Type instance keep this version, while
     * FrequencyType overrides it yet still returns a plain Block.
     */
    public T createEmptyBlock()
    {
        return (T) new Block(this);
    }

    /**
     * The result is computed once. For example, TaskList with display name "Task List" yields
     * "task list", and Person yields "contact". Setting displayName after the first call does not
     * change the cached value, and toLowerCase uses the default locale.
     */
    public String getResourceName()
    {
        if (resourceName == null)
            resourceName = getDisplayName().toLowerCase();
        return resourceName;
    }

    /**
     * The class check comes first. As a result, a plain Type and a subclass instance are never
     * equal through this method, even when they share an id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return equals((Type) o);
    }

    /**
     * Overload chosen whenever the argument's static type is Type. It skips the class check and
     * compares ids only. Business and Place are separate BusinessType instances, both with id 87,
     * so they compare equal either way.
     */
    public boolean equals(Type type)
    {
        return type != null && this.id == type.id;
    }

    /**
     * Matches equals, which lets Type serve as a HashMap key in the static maps and in HashSet
     * results.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Registers a type under its id, uuid, name and full name. The type is returned so the static
     * block can assign or chain on it, as in the MusicalArtist line.
     */
    private static Type addType(Type type) {
        idToType.put(type.id, type);
        types.put(type.uuid, type);
        types.put(type.name, type);
        types.put(type.getFullName(), type);
        return type;
    }

    /**
     * The group type is registered like any other type. It also records which actual types it
     * covers, and adds the group to each actual type's reverse set. Calling this again for the
     * same group replaces its forward set, but the reverse sets keep any entries added earlier.
     */
    private static Type addTypeAsGroup(Type groupType, Type... actualType)
    {
        Type type = addType(groupType);
        HashSet<Type> actualSet = new HashSet<Type>();
        for (Type t :actualType)
        {
            Set<Type> typegroups = typeToTypeGroup.get(t);
            if (typegroups == null)
            {
                typegroups = new HashSet<Type>();
                typeToTypeGroup.put(t, typegroups);
            }
            typegroups.add(type);
            actualSet.add(t);
        }
        typeGroupToType.put(type, actualSet);
        return type;
    }

    /**
     * Lazily cached. The result always contains the type itself, because isInstanceOf is
     * reflexive, and it reflects the registry as it stood on the first call. The cached set itself
     * is returned, so callers must not modify it.
     */
    public static HashSet<Type> getAllSubtypes(Type type) {
        HashSet<Type> subTypes = typeToSubtypes.get(type);
        if (subTypes == null) {
            subTypes = new HashSet<Type>();
            buildOutSubtypes(type, subTypes);
            typeToSubtypes.put(type, subTypes);
        }

        return subTypes;
    }

    /**
     * Lazily cached and reflexive. Example: for a type whose parent chain leads to a root, the
     * result holds the type, each ancestor, and each mixin together with that mixin's supertypes.
     * The cached set itself is returned.
     */
    public static HashSet<Type> getAllSupertypes(Type type) {
        HashSet<Type> supertypes = typeToSupertypes.get(type);
        if (supertypes == null) {
            supertypes = new HashSet<Type>();
            buildOutSupertypes(type, supertypes);
            typeToSupertypes.put(type, supertypes);
        }

        return supertypes;
    }

    /**
     * Returns the actual types a group stands for, or an immutable empty set when the argument is
     * not a group.
     */
    public static Set<Type> getTypeGroupToTypes(Type type)
    {
        Set<Type> actualTypes = typeGroupToType.get(type);
        return (actualTypes != null ? actualTypes : Collections.<Type>emptySet());
    }

    /**
     * Returns the groups containing a type. For example, Album and MusicalArtist each map to the
     * Music group, and any type outside a group gets an immutable empty set.
     */
    public static Set<Type> getTypeGroups(Type type)
    {
        Set<Type> actualTypes = typeToTypeGroup.get(type);
        return (actualTypes != null ? actualTypes : Collections.<Type>emptySet());
    }

    /**
     * Linear scan of every registry value. The same type seen under several keys is added to the
     * set only once.
     */
    private static void buildOutSubtypes(Type forType, Set<Type> subTypes) {
        for (Type aType : types.values()) {
            if (aType.isInstanceOf(forType)) {
                subTypes.add(aType);
            }
        }
    }

    /**
     * Filled by recursion through getAllSupertypes, so each parent and mixin gets its own cached
     * set along the way and later queries reuse it.
     */
    private static void buildOutSupertypes(Type forType, Set<Type> supertypes) {
        // Add the forType, we're a supertype of ourself
        supertypes.add(forType);

        // Add our parent (if any) and *its* parents (recursive)
        Type parent = forType.getParent();
        if (parent != null) {
            // Copies the parent's cached set into this one. The parent's set is not shared.
            supertypes.addAll(getAllSupertypes(parent));
        }

        // Add our mixin's (if any) and *their* parents (recursive)
        List<String> mixins = forType.mixins;
        // Unlike isInstanceOf, this path tolerates a null mixins list and skips mixin keys that
        // are not registered.
        if (mixins != null) {
            for (int i=0,l=mixins.size(); i<l; i++) {
                String mixinId = mixins.get(i);
                Type mixin = types.get(mixinId);
                if (mixin != null) {
                    supertypes.addAll(getAllSupertypes(mixin));
                }
            }
        }
    }

    /**
     * SparseArray returns the supplied default for unknown keys, so an unregistered id yields
     * ObjectType and never null.
     */
    public static Type get(int id)
    {
        return idToType.get(id, ObjectType);
    }

    /**
     * Accepts any registry key: a uuid, a name or a full name. Lookup is by name, not display
     * name, so "Event" falls through to ObjectType because that type is named Appointment. "Place"
     * resolves only because of the alias added in the static block.
     */
    public static Type get(String id) {
        Type type = types.get(id);
        return type == null ? ObjectType : type;
    }

    /**
     * Built on first request by getMyStuffTypes.
     */
    private static Tuple<Type> mystuffTypes;
    /**
     * Synchronized so that concurrent first calls build the tuple only once. The argument order
     * fixes the order of the returned tuple, and Music is a group type rather than a single
     * concrete type.
     */
    public synchronized static Tuple<Type> getMyStuffTypes()
    {
        if (mystuffTypes == null)
            mystuffTypes = new Tuple<Type>(
                Type.Note,
                Type.Task,
                Type.Business,
                Type.Restaurant,
                Type.Florist,
                Type.Hotel,
                Type.Church,
                Type.Caterer,
                Type.Photographer,
                Type.Wine,
                Type.Product,
                Type.Book,
                Type.Movie,
                Type.TVShow,
                Type.Album,
                Type.ShoppingList,
                Type.PackingList,
                Type.GeneralList,
                Type.Recipe,
                Type.Person,
                Type.Bookmark,
                Type.Milestone,
                Type.TaskList,
                Type.Event,
                Type.Reminder,
                Type.File,
                Type.MusicalArtist,
                Type.Music
            );
        return mystuffTypes;
    }

    /**
     * Well-known types that callers reference directly. The static block assigns them, along with
     * the similar fields declared after each nested type class.
     */
    public static Type Bookmark;
    public static Type ProductivityType;
    public static Type ObjectType;
    public static Type User;
    public static Type DateObject;
    public static Type DateTimeObject;
    public static Type BaseDataType;
    public static Type GroupItem;
    public static Type ProductivityCategory;
    public static Type Person;
    public static Type TaskList;
    public static Type Photographer;
    public static Type Florist;
    public static Type Hotel;
    public static Type Hyperlink;
    public static Type Address;
    public static Type Phone;
    public static Type CheckListItem;
    public static Type Channel;
    public static Type Church;
    public static Type Account;
    public static Type Caterer;
    public static Type Photo;
    public static Type Workbook;
    static {
	    // Registration order matters only where a constructor reads another static field. For
	    // example, AlertType reads BaseDataType.uuid, so it must run after BaseDataType is
	    // assigned. Parent and mixin keys are resolved later, so they may name types registered
	    // further down.
	    addType(Bookmark = new BookmarkType());
        addType(new Type(2,  "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0017e97a-b84f-4a66-9165-94300fe5ab21", null, "HasDateContext"));
        addType(new Type(3,  "00186d86-6488-41e5-9c1c-c68738cc3aa7", "001d32d7-f12e-4d02-baa6-446c49b8fd58", null, "Collection"));
        addType(new Type(4,  "0017c864-8b6b-468e-8797-1a72d82aebcd", "001b618f-290d-4ad6-b810-e5e189f9dabf", "meta", "PublishedUrl"));
        addType(new Type(5,  "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001e7484-6f53-4f51-9340-e68745e5badd", "meta", "TemplateOptions"));
        addType(ProductivityType = new Type(6,  "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001cb148-9404-4b4c-a4d2-64b34139d90a", null, "ProductivityType"));
        // ObjectType has no parent and no mixins, so it is an instance only of itself. It also
        // serves as the fallback result of both get methods.
        ObjectType = new Type(7,  "00186d86-6488-41e5-9c1c-c68738cc3aa7", null, "Object");
        addType(ObjectType);
	    addType(new Type(8,  "0017975d-478a-47c1-a1a4-93197b840293", "0012fcde-b691-4282-a8c8-f13612ba1151", null, "User", new Tuple<String>("00157dbf-b262-4452-a5f9-fb95ce6a3913")));
        addType(new Type(9,  "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0016739d-1724-4ddf-8cae-f107b1b346ef", null, "HasDate"));
        addType(new Type(10, "001787f0-092e-4c80-9993-5433eb29690f", "00196a70-ebbe-44ae-a118-74618674ef78", null, "Date"));
        addType(new Type(11, "0011d754-ce3f-438a-98af-556cf476587f", "0016a133-0a1c-4d04-8314-001eedeee241", null, "HasDateTimeRange"));
        addType(new Type(12, "0017c864-8b6b-468e-8797-1a72d82aebcd", "001ea689-7c62-4d8e-a775-558cc0624a07", null, "IsCompletable"));
	    // A second type named User. Its registration takes over the "User" name key, so the
	    // earlier User can then be reached only by its own id or uuid.
	    addType(User = new Type(13, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "0017975d-478a-47c1-a1a4-93197b840293", null, "User"));
	    addType(new Type(14, "0017c864-8b6b-468e-8797-1a72d82aebcd", "001d5ec8-0085-4d3e-b664-cb268dc921c7", null, "BaseContentType", new Tuple<String>("00157dbf-b262-4452-a5f9-fb95ce6a3913")));
        addType(new Type(15, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00100230-5b74-4b8b-bb6a-59b3916f359f", null, "Assignee"));
        addType(new Type(16, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "001b3614-d30b-4be3-acf8-01414e93c005", null, "TypeReference"));
        addType(new Type(17, "0017c864-8b6b-468e-8797-1a72d82aebcd", "0011ee30-6d43-4da8-af99-291d1a61582a", "meta", "DefaultOverrides"));
        addType(DateObject = new Type(18, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "0012b8a3-9d75-44c3-9414-a6dd514c78c4", null, "DateObject"));
        addType(new Type(19, "001787f0-092e-4c80-9993-5433eb29690f", "001b46fa-68ba-479a-8b18-807445849f99", null, "String"));
        addType(new Type(20, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "001787f0-092e-4c80-9993-5433eb29690f", null, "Primitive"));
        addType(new Type(21, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00118c45-bcda-47de-a186-6cbafcef3a54", "view", "InternalBookmark"));
        addType(new Type(22, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "001af6a0-9bb9-11dd-ad8b-0800200c9a66", null, "SystemInvite"));
        addType(new Type(23, "0017c864-8b6b-468e-8797-1a72d82aebcd", "0017d08f-2ba0-454a-97af-2fc13aae3b49", null, "IsReferenceable"));
        // Note is declared after this block. Java permits assigning a later-declared static field
        // by its simple name inside an initializer.
        addType(Note = new NoteType());
        addType(new Type(25, "001787f0-092e-4c80-9993-5433eb29690f", "0013e9e8-2df7-4c78-9848-3446498add6d", null, "Number"));
        addType(DateTimeObject = new Type(26, "0012b8a3-9d75-44c3-9414-a6dd514c78c4", "0011deb6-c804-4f85-8ce0-cfc9efaea9bb", null, "DateTimeObject"));
        addType(new Type(27, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001efce7-1215-40d3-a865-098387bd2aad", null, "HasAddress"));
        addType(new Type(28, "001787f0-092e-4c80-9993-5433eb29690f", "0018635a-52be-41bc-bcdf-3ebe328d2a3a", null, "Boolean"));
        addType(new Type(29, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "0017c864-8b6b-468e-8797-1a72d82aebcd", null, "BaseType"));
        addType(BaseDataType = new Type(30, "001d5ec8-0085-4d3e-b664-cb268dc921c7", "001d3a10-230a-4517-8ba8-1d345fdfd08b", null, "BaseDataType"));
        addType(new Type(31, "0017c864-8b6b-468e-8797-1a72d82aebcd", "001ffc43-daac-4d28-876b-7f533c21a370", "meta", "BlockMetadata"));
        addType(new Type(32, "001787f0-092e-4c80-9993-5433eb29690f", "00177b58-5a56-44be-b1a2-2a69c9b41253", null, "Method"));
        addType(new Type(33, "0017c864-8b6b-468e-8797-1a72d82aebcd", "001c396d-c732-4caf-977a-e481cca22489", "meta", "Tag"));
        addType(Group = new GroupType());
        addType(new Type(35, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0018d6e6-4223-497e-a919-71c88945c76b", null, "Text"));
        // Shares the name IsReferenceable with an earlier entry, so this type now owns that name
        // key. The two types still differ by uuid and id.
        addType(new Type(36, "0017c864-8b6b-468e-8797-1a72d82aebcd", "00174128-cab6-4c09-8b03-b5363b171c6b", null, "IsReferenceable"));
        addType(new Type(37, "001f9373-57e3-471d-9cc5-ec02bd6433f1", "0016a304-bc4c-4aef-b272-099a7a50b25b", null, "Source"));
        addType(GroupItem = new Type(38, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0011c041-b670-402d-95fd-cd3fa41e90e1", null, "GroupItem"));
        addType(new Type(39, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001a322c-3210-4d7a-9b26-400b42d24229", null, "Theme"));
        addType(new Type(40, "0016739d-1724-4ddf-8cae-f107b1b346ef", "0011d754-ce3f-438a-98af-556cf476587f", null, "HasDateTime"));
        addType(new Type(41, "001d32d7-f12e-4d02-baa6-446c49b8fd58", "0019a46b-a015-474c-b99d-d5926bba3382", null, "List"));
        addType(new Type(42, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001c1a7c-4b8d-4710-9a45-b1701937c95a", null, "AbstractGroup", new Tuple<String>("001cb148-9404-4b4c-a4d2-64b34139d90a")));
        addType(new Type(43, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00125acc-275c-474c-8afc-b2fc18ee3283", null, "Html"));
        addType(new Type(44, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0010b20f-5db0-49c6-8667-81a539af7f90", null, "AbstractList", new Tuple<String>("001cb148-9404-4b4c-a4d2-64b34139d90a")));
        addType(new Type(45, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001c32fe-4849-4f2b-a8fb-5ca849ea1bd4", null, "HasAssignee"));
        addType(ProductivityCategory = new Type(46, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001473cd-4c99-4793-af74-e1aaeec694be", null, "ProductivityCategory"));
        addType(new Type(47, "0017c864-8b6b-468e-8797-1a72d82aebcd", "00157dbf-b262-4452-a5f9-fb95ce6a3913", null, "HasServices"));
        addType(new Type(48, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00189913-41ca-47b5-b0de-c77a6161b303", null, "AlwaysAllDay"));
        addType(new Type(49, "001d5ec8-0085-4d3e-b664-cb268dc921c7", "0015ef44-28dc-44c7-a722-a9fa61512b8f", null, "SupportedTypes"));
        addType(new Type(50, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "001f9373-57e3-471d-9cc5-ec02bd6433f1", null, "Pair"));
        addType(new Type(51, "001d84fd-9e50-48a9-8182-eade1ead143a", "0017039b-9c0f-4b2a-b691-57615107a81a", null, "AddressAccount"));
        addType(new Type(52, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001fd952-e1ee-4fb3-b9a6-30283e2440d1", null, "DineInActivity", new Tuple<String>("0017d08f-2ba0-454a-97af-2fc13aae3b49")));
        addType(Person = new Type(53, "0017fa9c-5bc4-431e-a21c-0caaa2f54ca0", "0019151f-f930-4ea1-9bfc-4f2cccafb45d", null, "Person", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408")));
        // Only the label changes. Registry keys stay "Person", and the name key "Contact" belongs
        // to ContactType.
        Person.displayName = "Contact";
        addType(new Type(54, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001a3753-12d8-4035-9d9f-7d2f071d0098", null, "TrackingNumber"));
        addType(new Type(55, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00192e98-5dd1-4472-9ef8-534e1edad38d", "view", "GoogleMap"));
        addType(TaskList = new Type(56, "0010b20f-5db0-49c6-8667-81a539af7f90", "00158dfd-2301-4c92-ba45-fc07fae87f91", null, "TaskList", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a")));
        TaskList.displayName = "Task List";
        addType(Photographer = new Type(57, "001b7d58-525b-44ab-b3ed-398d3089df02", "00186f68-275a-4e44-98c4-f15f0f4ca228", null, "Photographer"));
        addType(new Type(58, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00183cde-8d27-4f00-998b-8855611c4a32", null, "HasFrequency"));
        addType(new Type(59, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0014e5a8-de6d-438f-948f-d479ef45186c", null, "Meal"));
        addType(Contact = new ContactType());
        addType(Florist = new Type(61, "001b7d58-525b-44ab-b3ed-398d3089df02", "00148ea7-0916-4774-813f-c9b68eb56cb6", null, "Florist"));
        addType(Hotel = new Type(62, "001b7d58-525b-44ab-b3ed-398d3089df02", "001d2963-d8eb-449a-9ecf-2bb184dc4b2f", null, "Hotel"));
        addType(Activity = new ActivityType());
        addType(new Type(64, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0018e8b7-fe36-4d87-80ac-0986dfa8e18b", null, "GridColumn"));
        addType(new Type(65, "001d84fd-9e50-48a9-8182-eade1ead143a", "0010bfa0-ef12-46ac-9d0f-48fb647a832f", null, "ContactAccount"));
        addType(new Type(66, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00137dd5-7f62-4da8-a197-67ffdc3ad3fd", null, "Ingredient"));
        addType(new Type(67, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0011b990-e10f-405c-b4aa-2d4276c69bcb", null, "Guest"));
        addType(new Type(68, "00154648-2fb8-4299-86bb-53a9f7908d96", "0017a420-6c48-40ce-8913-b71d1d4c3fbb", null, "GiftList"));
        addType(new Type(69, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001bead7-2df2-4711-a2a0-e2fe6e62fd3f", null, "AdminBlock"));
        addType(new Type(70, "001ac9ba-4378-47e2-927c-f479ed71cbc2", "0013c391-c859-4793-818c-d57d574e3245", null, "Media"));
        addType(Hyperlink = new Type(71, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0016d6c9-ceca-4dd0-9494-87e264708b37", null, "Hyperlink"));
        addType(new Type(72, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001121c8-7993-4007-b551-9a116ed21acf", null, "HasPrimary"));
        addType(new Type(73, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0010b249-d419-4816-a157-8e7716d586f8", null, "Relationship"));
        addType(Event = new EventType());
        // EventType's name is Appointment, and only its label becomes Event. Read through the
        // qualified form Type.Event after the assignment.
        Type.Event.displayName = "Event";
        addType(new Type(75, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00168fdd-715f-4aca-a815-bd8cb32346e3", null, "BlockReference"));
        addType(Address = new Type(76, "0018edc1-4cad-41d4-ba90-1499857feef1", "001e7619-ff2e-438a-b0f4-51b65c54aa2d", null, "Address", new Tuple<String>("001121c8-7993-4007-b551-9a116ed21acf")));
        addType(new Type(77, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001ac4ba-9422-48c9-ab7d-3178f9284a63", null, "UserReference"));
        addType(Phone = new Type(78, "0018edc1-4cad-41d4-ba90-1499857feef1", "00118037-c669-41a1-85ff-7fef97d039d0", null, "Phone", new Tuple<String>("001121c8-7993-4007-b551-9a116ed21acf")));
        addType(new Type(79, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00137586-ca3b-45f9-97d7-dd9462208821", null, "HasReminders"));
        addType(Video = new VideoType());
        addType(GeneralList = new CheckListType(81, "0019ed36-2e7f-4f6d-8daf-bc3606ccaab4", "001e39e3-1651-41d9-a92b-64e1a2edcdd5", null, "GeneralList", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a")));
        Type.GeneralList.displayName = "Check List";
        addType(new Type(82, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0017cc7a-f727-4bd4-8247-010012ed591e", "meta", "Subscription"));
        addType(new Type(83, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0019e080-7583-11dd-ad8b-0800200c9a66", null, "SyncSettings", new Tuple<String>("0016739d-1724-4ddf-8cae-f107b1b346ef")));
        addType(Task = new TaskType());
        addType(CheckListItem = new Type(85, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0017798d-6c8d-4b6b-bb0e-e4c4f9a62ec0", null, "CheckListItem", new Tuple<String>("001ea689-7c62-4d8e-a775-558cc0624a07")));
        addType(ShoppingList = new CheckListType(86, "0019ed36-2e7f-4f6d-8daf-bc3606ccaab4", "00154648-2fb8-4299-86bb-53a9f7908d96", null, "ShoppingList", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a")));
        Type.ShoppingList.displayName = "Shopping List";
        // The Business field holds the first instance. The next line builds a second BusinessType
        // with the same id and uuid, which replaces the first in both registries.
        addType(Business = new BusinessType());
        addType(Place = new BusinessType());
	    // BusinessType's name is Business, so this extra key is what makes get("Place") resolve.
	    // The alias points to the second instance.
	    types.put("Place", Type.Place);
        addType(Album = new AlbumType());
        addType(Reminder = new AlarmType());
        addType(new Type(90, "0011be16-aaed-44f4-bb5b-fe701069d176", "001c2a84-3efe-44ca-a0c5-999f0576e696", null, "Budget"));
        addType(new Type(91, "00118037-c669-41a1-85ff-7fef97d039d0", "001e9eb3-d753-45c4-9aea-a17966b404b6", null, "Fax", new Tuple<String>("001121c8-7993-4007-b551-9a116ed21acf")));
        addType(new Type(92, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001f43ba-edab-4f53-9154-9e83da8f7b70", null, "MenuFavorite"));
        addType(Recipe = new RecipeType());
        addType(Milestone = new MilestoneType());
        addType(CheckList = new CheckListType());
        addType(Channel = new Type(96, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0014c4a2-1fa0-465a-bcdc-c1d355f9193c", null, "Channel", new Tuple<String>("001121c8-7993-4007-b551-9a116ed21acf")));
        addType(Movie = new MovieType());
        addType(PackingList = new CheckListType(98, "0019ed36-2e7f-4f6d-8daf-bc3606ccaab4", "001eeb9e-04e4-4cea-a562-505b199d4485", null, "PackingList", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408")));
        Type.PackingList.displayName = "Packing List";
        addType(new Type(99, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0018edc1-4cad-41d4-ba90-1499857feef1", null, "ContactInfo", new Tuple<String>("001121c8-7993-4007-b551-9a116ed21acf")));
        addType(new Type(100, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0013d6fe-6a43-42be-9f11-09f1b97de7c6", null, "Coupon", new Tuple<String>("0016739d-1724-4ddf-8cae-f107b1b346ef", "00189913-41ca-47b5-b0de-c77a6161b303", "00137586-ca3b-45f9-97d7-dd9462208821")));
        addType(Church = new Type(101, "001b7d58-525b-44ab-b3ed-398d3089df02", "0015ea9c-a0b2-49a2-b5f7-78d2fe41e39a", null, "Church"));
        addType(Product = new ProductType());
        addType(new Type(103, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0011be16-aaed-44f4-bb5b-fe701069d176", null, "Grid", new Tuple<String>("001cb148-9404-4b4c-a4d2-64b34139d90a")));
        addType(Account = new Type(104, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001d84fd-9e50-48a9-8182-eade1ead143a", null, "Account", new Tuple<String>("001121c8-7993-4007-b551-9a116ed21acf","0018edc1-4cad-41d4-ba90-1499857feef1")));
        addType(Restaurant = new RestaurantType());
        addType(File = new FileType());
        addType(new Type(107, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0016b529-a436-46d1-825e-60b633266785", null, "Email"));
        addType(new Type(108, "001a9b30-f14e-484f-ae88-46544190c0bc", "001a00bc-a6ee-4e10-9faa-57f9c49ebe3a", null, "MovieShowing"));
        addType(new Type(109, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001a351f-acee-4c40-9955-8ac7e7589838", null, "Gift", new Tuple<String>("0017d08f-2ba0-454a-97af-2fc13aae3b49")));
        addType(Caterer = new Type(110, "001b7d58-525b-44ab-b3ed-398d3089df02", "001d0237-233c-44bd-a42d-703a2430840b", null, "Caterer"));
        addType(new Type(111, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00144c15-46f3-4579-811b-1a0e6a1df801", null, "ContactReference", new Tuple<String>("001121c8-7993-4007-b551-9a116ed21acf", "00174128-cab6-4c09-8b03-b5363b171c6b")));
        addType(Frequency = new FrequencyType());
        addType(Wine = new WineType());
        addType(Photo = new Type(114, "0013c391-c859-4793-818c-d57d574e3245", "00145a7c-0910-4772-bc4d-24042330b610", null, "Photo"));
        addType(new Type(115, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00185253-b5d2-422b-9161-33a507928370", null, "Rating"));
        addType(new Type(116, "0017798d-6c8d-4b6b-bb0e-e4c4f9a62ec0", "001099dd-b6ce-4391-9435-a39a54aa353c", null, "GiftListItem"));
        addType(Book = new BookType());
        addType(DependentReminder = new DependentReminderType());
        addType(new Type(119, "001a9b30-f14e-484f-ae88-46544190c0bc", "00150998-c41c-4e50-b233-4c7739b21148", null, "Concert"));
        addType(new Type(120, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00190322-f947-4651-ba81-af1d83103f2b", null, "GridRow"));
        addType(new Type(121, "001b7d58-525b-44ab-b3ed-398d3089df02", "001341a1-11fc-4f0e-a4bb-7be368a6b1b6", null, "Theater"));
        addType(new Type(122, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001623d1-097b-4ead-8b30-5fae26c6244a", null, "AlbumTrack"));
        addType(new Type(123, "001b7d58-525b-44ab-b3ed-398d3089df02", "00107c82-1012-4a92-8711-e01d029760e8", null, "WeddingVendor"));
        addType(new Type(124, "001a9b30-f14e-484f-ae88-46544190c0bc", "0011ee3f-13df-45e5-aefb-6e7b6a3294c2", null, "Show"));
	    addType(new Type(125, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0014ebd8-e00d-439e-91b4-92760f254408", null, "MyStuffType"));
	    (Workbook = addType(new Type(127, "001d5ec8-0085-4d3e-b664-cb268dc921c7", "0011c39b-3c8d-4be7-a5d9-30b51d0cc46c", null, "Workbook"))).displayName = "Notebook";
        addType(MediaProduction = new MediaProductionType());
        addType(TVShow = new TVShowType());
        addType(Alert = new AlertType());
        // addType returns the type it registered, which allows the label to be set in the same
        // statement.
        addType(MusicalArtist = new MusicalArtistType()).displayName = "Musician/Band";
	    // Album and MusicalArtist are read here, so both must be assigned before this line. The
	    // Music group covers exactly those two types.
	    addTypeAsGroup(Music = new Type(132, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0011a72a-1ffd-49ea-93f5-4d8858205847", null, "Music"), Type.Album, Type.MusicalArtist);
    }

    /**
     * Reads BaseDataType.uuid while the constructor runs. Constructing an AlertType before
     * BaseDataType is set would throw a NullPointerException.
     */
    private static class AlertType extends Type<Alert>{
        public AlertType() {
            super(126, BaseDataType.uuid, "0015cc32-eec6-4f6a-963b-179562e73448", null, "Alert");
        }
        @Override
        public Alert createEmptyBlock() {
            return new Alert(this);
        }
    }
    /**
     * This field and the others after the static block have no initializer, because Java runs
     * static initializers in textual order. An initializer here would overwrite the value the
     * block already assigned.
     */
    public static Type Alert;

    /**
     * Typed as Type<Product>, so createBlock on this type yields a Product block.
     */
    private static class ProductType extends Type<Product>{
        public ProductType() {
            super(102, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0017676a-16ec-44bc-8eb7-d759e01a9d6b", null, "Product", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408", "0017d08f-2ba0-454a-97af-2fc13aae3b49"));
        }
        @Override
        public Product createEmptyBlock() {
            return new Product(this);
        }
    }
    public static Type Product;

    /**
     * Raw type. createBlock returns Block here, and the concrete object is a MediaProduction.
     */
    private static class MediaProductionType extends Type{
        public MediaProductionType() {
            super(128, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00169f5c-ae3c-453c-aae0-2b0c840922eb", null, "MediaProduction");
        }
        @Override
        public Block createEmptyBlock() {
            return new MediaProduction(this);
        }
    }
    public static Type MediaProduction;

    /**
     * Its parent key is MediaProductionType's uuid, and it also builds MediaProduction blocks.
     * TVShow differs from MediaProduction only in id, name and its mixin.
     */
    private static class TVShowType extends Type{
        public TVShowType() {
            super(129, "00169f5c-ae3c-453c-aae0-2b0c840922eb", "001cac7f-7341-4a39-ad37-e0795ca32a80", null, "TVShow", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408"));
        }
        @Override
        public Block createEmptyBlock() {
            return new MediaProduction(this);
        }
    }
    public static Type TVShow;

    /**
     * Builds MediaProduction blocks, the same as TVShowType and MediaProductionType.
     */
    private static class MovieType extends Type{
        public MovieType() {
            super(97,  "00169f5c-ae3c-453c-aae0-2b0c840922eb", "001dbdcc-c4b5-4ee8-98ff-ee9cfcf1282c", null, "Movie", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408"));
        }
        @Override
        public Block createEmptyBlock() {
            return new MediaProduction(this);
        }
    }
    public static Type Movie;

    private static class WineType extends Type<Wine>{
        public WineType() {
            super(113, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001020d7-746f-4d55-8ef2-1237d62d9fad", null, "Wine", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408", "0017d08f-2ba0-454a-97af-2fc13aae3b49"));
        }
        @Override
        public Wine createEmptyBlock() {
            return new Wine(this);
        }
    }
    public static Type Wine;

    /**
     * Builds Contact blocks. Person, Business and Place use this type's uuid as their parent key.
     */
    private static class ContactType extends Type{
        public ContactType() {
            super(60, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0017fa9c-5bc4-431e-a21c-0caaa2f54ca0", null, "Contact", new Tuple<String>("001efce7-1215-40d3-a865-098387bd2aad", "0017d08f-2ba0-454a-97af-2fc13aae3b49"));
        }
        @Override
        public Contact createEmptyBlock() {
            return new Contact(this);
        }
    }
    public static Type Contact;

    private static class RestaurantType extends Type<Restaurant>{
        public RestaurantType() {
            super(105, "001b7d58-525b-44ab-b3ed-398d3089df02", "0019e7d8-2d1a-4774-a73e-7a2f366e0646", null, "Restaurant");
        }
        @Override
        public Restaurant createEmptyBlock() {
            return new Restaurant(this);
        }
    }
    public static Type Restaurant;

    /**
     * The only nested type class here that is public, and it has no createEmptyBlock override, so
     * its blocks are plain Block instances.
     */
    public static class FileType extends Type{
        public FileType() {
            super(106, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001ac9ba-4378-47e2-927c-f479ed71cbc2", null, "File", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a"));
        }
    }
    public static Type File;

    /**
     * Shows the label Place while keeping the name Business. The static block constructs it twice,
     * and the second instance ends up in the registries.
     */
    private static class BusinessType extends Type<Business>{
        public BusinessType() {
            super(87, "0017fa9c-5bc4-431e-a21c-0caaa2f54ca0", "001b7d58-525b-44ab-b3ed-398d3089df02", null, "Business", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408"));
            this.displayName = "Place";
        }
        @Override
        public Business createEmptyBlock() {
            return new Business(this);
        }
    }
    public static Type Business;
    public static Type Place;

    private static class AlbumType extends Type{
        public AlbumType() {
            super(88, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001ed76a-6d7a-47d3-ae41-fef5db7ec761", null, "Album", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408"));
        }
        @Override
        public Block createEmptyBlock() {
            return new Album(this);
        }
    }
    public static Type Album;

    /**
     * Name Reminder, label Alarm, and it builds Alarm blocks. The static block stores it in the
     * Reminder field.
     */
    private static class AlarmType extends Type{
        public AlarmType() {
            super(89, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00112717-b339-44a7-bb1d-89dd2ffaa738", null, "Reminder", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a", "00183cde-8d27-4f00-998b-8855611c4a32", "0011d754-ce3f-438a-98af-556cf476587f"));
            this.displayName = "Alarm";
        }
        @Override
        public Block createEmptyBlock() {
            return new Alarm(this);
        }
    }
    public static Type Reminder;

    private static class VideoType extends Type{
        public VideoType() {
            super(80, "0013c391-c859-4793-818c-d57d574e3245", "0017abc7-6b5c-47ce-b7f5-a1b100ba6b91", null, "Video");
        }
        @Override
        public Block createEmptyBlock() {
            return new Video(this);
        }
    }
    public static Type Video;

    /**
     * Builds Event blocks, the same Block subclass that EventType uses.
     */
    private static class ActivityType extends Type{
        public ActivityType() {
            super(63, "0011b635-da44-4596-b7f1-64b1e9398f9b", "001a9b30-f14e-484f-ae88-46544190c0bc", null, "Activity");
        }
        @Override
        public Block createEmptyBlock() {
            return new Event(this);
        }
    }
    public static Type Activity;

    /**
     * Builds Task blocks. It carries more mixins than most types, so supertype sets for Task are
     * comparatively large.
     */
    private static class TaskType extends Type{
        public TaskType() {
            super(84, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001266af-dab9-43c6-9d15-bde89e0b1ab9", null, "Task", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a", "0016739d-1724-4ddf-8cae-f107b1b346ef", "001c32fe-4849-4f2b-a8fb-5ca849ea1bd4", "00189913-41ca-47b5-b0de-c77a6161b303", "00137586-ca3b-45f9-97d7-dd9462208821", "001ea689-7c62-4d8e-a775-558cc0624a07"));
        }
        @Override
        public Block createEmptyBlock() {
            return new Task(this);
        }
    }
    public static Type Task;

    private static class GroupType extends Type{
        public GroupType() {
            super(34, "001c1a7c-4b8d-4710-9a45-b1701937c95a", "001a2e67-14b2-4614-911d-94841ff56f71", null, "Group", new Tuple<String>("001cb148-9404-4b4c-a4d2-64b34139d90a"));
        }
        @Override
        public Block createEmptyBlock() {
            return new Group(this);
        }
    }
    public static Type Group;

    /**
     * Named Appointment, but the static block relabels it Event. Its blocks are Event instances.
     */
    private static class EventType extends Type{
        public EventType() {
            super(74, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0011b635-da44-4596-b7f1-64b1e9398f9b", null, "Appointment", new Tuple<String>("001efce7-1215-40d3-a865-098387bd2aad", "0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a", "001c32fe-4849-4f2b-a8fb-5ca849ea1bd4", "0016a133-0a1c-4d04-8314-001eedeee241", "00183cde-8d27-4f00-998b-8855611c4a32", "00137586-ca3b-45f9-97d7-dd9462208821"));
        }
        @Override
        public Block createEmptyBlock() {
            return new Event(this);
        }
    }
    public static Type Event;

    private static class RecipeType extends Type{
        public RecipeType() {
            super(93, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00160a56-73fe-4c7c-af4c-a6884a08b91b", null, "Recipe", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408", "0017d08f-2ba0-454a-97af-2fc13aae3b49"));
        }
        @Override
        public Block createEmptyBlock() {
            return new Recipe(this);
        }
    }
    public static Type Recipe;

    /**
     * Overrides createEmptyBlock with the same result as the base version: a plain Block.
     */
    private static class FrequencyType extends Type{
        public FrequencyType() {
            super(112, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001f6e7b-dce8-405f-a39c-64920aafe389", null, "Frequency");
        }
        @Override
        public Block createEmptyBlock() {
            return new Block(this);
        }
    }
    public static Type Frequency;

    /**
     * One class backs four types. The public constructor creates the generic CheckList, and the
     * private one lets the static block create PackingList, ShoppingList and GeneralList with
     * their own ids and mixins. All four types build CheckList blocks.
     */
    private static class CheckListType extends Type{
        public CheckListType() {
            this(95, "0010b20f-5db0-49c6-8667-81a539af7f90", "0019ed36-2e7f-4f6d-8daf-bc3606ccaab4", null, "CheckList", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a"));
        }
        /**
         * Private, but still callable from the enclosing class's static block, because Java grants
         * access within the same top-level class.
         */
        private CheckListType(int id, String parent, String uuid, String namespace, String name, List<String> mixins) {
            super(id, parent, uuid, namespace, name, mixins);
        }
        @Override
        public Block createEmptyBlock() {
            return new CheckList(this);
        }
    }
    /**
     * All four fields hold CheckListType instances and differ in id, uuid, name, parent and
     * mixins.
     */
    public static Type PackingList, ShoppingList, GeneralList, CheckList;

    private static class MilestoneType extends Type{
        public MilestoneType() {
            super(94, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00177d7a-dbec-4d91-8e6e-ec213863ab73", null, "Milestone", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408", "0016739d-1724-4ddf-8cae-f107b1b346ef", "00189913-41ca-47b5-b0de-c77a6161b303", "00183cde-8d27-4f00-998b-8855611c4a32", "00137586-ca3b-45f9-97d7-dd9462208821"));
        }
        @Override
        public Block createEmptyBlock() {
            return new Milestone(this);
        }
    }
    public static Type Milestone;

    /**
     * Id 1, and the first type the static block registers.
     */
    private static class BookmarkType extends Type{
        public BookmarkType() {
            super(1, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00160d99-efbd-43b9-a47c-404a6d470dd9", null, "Bookmark", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408"));
        }
        @Override
        public Block createEmptyBlock() {
            return new Bookmark(this);
        }
    }

    /**
     * Builds DepedentReminder blocks; the spelling is that of the Block subclass it uses.
     */
    private static class DependentReminderType extends Type{
        public DependentReminderType() {
            super(118, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001c44fc-274e-4ca3-ad44-d27a2d4128c4", null, "DependentReminder", new Tuple<String>("0011d754-ce3f-438a-98af-556cf476587f"));
        }
        @Override
        public Block createEmptyBlock() {
            return new DepedentReminder(this);
        }
    }
    public static Type DependentReminder;

    private static class BookType extends Type{
        public BookType() {
            super(117, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00141ffb-5afe-4a7a-b13b-78ec829ba905", null, "Book", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408"));
        }
        @Override
        public Block createEmptyBlock() {
            return new Book(this);
        }
    }
    public static Type Book;
    /**
     * Typed as Type<MusicalArtist>. The static block sets its label to Musician/Band and places it
     * in the Music group.
     */
    private static class MusicalArtistType extends Type<MusicalArtist>{
        public MusicalArtistType() {
            super(131, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00189866-66ed-417a-9b24-c48233658924", null, "MusicalArtist");
        }
        @Override
        public MusicalArtist createEmptyBlock() {
            return new MusicalArtist(this);
        }
    }
    public static Type MusicalArtist, Music;

    /**
     * Builds Note blocks and is the first entry of getMyStuffTypes.
     */
    private static class NoteType extends Type{
        public NoteType() {
            super(24, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00180526-85fd-41ab-857f-7d7cbc8bb223", null, "Note", new Tuple<String>("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a"));
        }
        @Override
        public Block createEmptyBlock() {
            return new Note(this);
        }
    }
    public static Type Note;

	/**
	 * Returns the entries of counts ordered from highest count to lowest. Example: with entries
	 * A=3, B=5, C=3 in that map order, the result is B, A, C.
	 */
	public static List<Entry<Object, AtomicInteger>> sortTypeCounts(Map<Object, AtomicInteger> counts) {

		// Copies the entries into a new list, so sorting never reorders the caller's map. The
		// entries themselves are still the map's own entries.
		List<Entry<Object, AtomicInteger>> sortedEntries = new ArrayList<Entry<Object, AtomicInteger>>(counts.entrySet());

		Collections.sort(sortedEntries, new Comparator<Entry<Object, AtomicInteger>>() {
			@Override
			public int compare(Entry<Object, AtomicInteger> left, Entry<Object, AtomicInteger> right) {
				// Subtracting left from right gives descending order. Collections.sort is stable,
				// so equal counts keep the order in which the map's entrySet returned them.
				return right.getValue().intValue() - left.getValue().intValue();
			}
		});

		return sortedEntries;
	}

}
