/*
 * Keeps a process-wide registry of content types, built once in the static initializer and looked
 * up by numeric id, by uuid or by lower-cased name. Each type names its parent through superKey,
 * which holds the parent's uuid, and may list further parent keys in supertypeNames; isSubtypeOf
 * walks these links, and getSubtypes scans the whole registry with it and caches the result. A
 * type also acts as a factory for Block objects stamped with a fresh id, the current user and the
 * creation time. Several lazily built, synchronized lists group types for display, and equality
 * throughout rests on typeId alone.
 */
package com.qualatec.models.block;

import android.text.TextUtils;
import android.util.SparseArray;

import com.qualatec.IdUtils;
import com.qualatec.QualatecApplication;
import com.qualatec.QualatecException;
import com.qualatec.util.Identifiable;
import com.qualatec.util.collect.ArrayBackedList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Equality and hashing use typeId only, so two instances with the same id behave as one key in the
 * maps and lists below.
 */
public class ContentType implements Identifiable {
    /**
     * Holds several keys per type: its uuid as given, its lower-cased simple and qualified names,
     * and any lower-cased display name added by setDisplayName. These maps are declared above the
     * static block because static fields initialize in textual order; declared below it, they
     * would still be null when register runs.
     */
    private static Map typesByName = new HashMap();

    /**
     * Keyed by typeId; register refuses a second entry for an id, and fromId returns OBJECT for an
     * id that has no entry.
     */
    private static SparseArray typesById = new SparseArray();
    private static Map typeCache = new HashMap();
    /**
     * Results of getSubtypes per type; an entry is computed on first request and never recomputed.
     */
    private static Map subtypeCache = new HashMap();
    /**
     * Written only by registerWithSupertypes: maps a type to the set of extra supertypes it was
     * registered with, separate from the superKey chain.
     */
    private static Map supertypeIndex = new HashMap();
    /**
     * Reverse of supertypeIndex: maps each explicit supertype to the set of types registered under
     * it.
     */
    private static Map subtypeIndex = new HashMap();
    private static Map unusedTypeMap = new HashMap();

    public static ContentType BASE_DATA_TYPE;
    public static ContentType BASIC_LIST;
    public static ContentType CHECK_LIST;
    public static ContentType CHECK_LIST_ITEM;
    public static ContentType COLLECTION_BASE;
    public static ContentType DATE_OBJECT;
    public static ContentType EVENT;
    public static ContentType GROUP_ITEM;
    public static ContentType NOTE;
    public static ContentType PERSON;
    public static ContentType PRODUCTIVITY_CATEGORY;
    public static ContentType PHOTO;
    public static ContentType AUDIO;
    public static ContentType CONTACT_REF;
    public static ContentType DATE_CONTEXT;
    public static ContentType DATE_TIME_OBJECT;
    public static ContentType ACTIVITY;
    public static ContentType ACTIVITY_BASE;
    public static ContentType SHOPPING_LIST;
    public static ContentType TASK_LIST;
    public static ContentType USER_MODEL;
    public static ContentType QUICK_ADD_ITEM;
    public static ContentType NAVIGATION_ITEM;
    public static ContentType PACKING_LIST;
    public static ContentType RESOURCE;
    public static ContentType COLLAB_MEMBER;
    public static ContentType PRODUCTIVITY_TYPE;

    public static ContentType ROOT_TYPE;
    public static ContentType ALBUM;
    public static ContentType CONTAINER;
    public static ContentType MEDIA;
    public static ContentType HYPERLINK;
    public static ContentType INTERNAL;
    public static ContentType FLORIST;
    public static ContentType WEDDING;
    public static ContentType CHURCH;
    public static ContentType OBJECT;
    public static ContentType CATERER;
    public static ContentType MUSIC;
    public static ContentType SOCIAL;

    public static ContentType SUBTYPE_ROOT;
    public static ContentType SHOW_BASE;
    public static ContentType SUGGESTION;
    public static ContentType THEATER_BASE;
    public static ContentType CONCERT_BASE;
    public static ContentType PHOTOGRAPHER;

    public static ContentType ADDRESS;
    public static ContentType PHONE;
    public static ContentType TASK;
    public static ContentType PLACEHOLDER;
    public static ContentType TRACK;
    public static ContentType SYNC;
    public static ContentType MUSICIAN;
    public static ContentType ARTIST;
    public static ContentType HOTEL;
    public static ContentType ACCOUNT;
    public static ContentType CHANNEL;
    public static ContentType SETTINGS;
    public static ContentType BASIC_CHECK_LIST;

    // Names the icon tables use for registered types.
    public static ContentType MUSICAL_ARTIST;
    public static ContentType ALERT;
    public static ContentType BOOK;
    public static ContentType BOOKMARK;
    public static ContentType PLACE;
    public static ContentType LIST;
    public static ContentType FILE;
    public static ContentType CHECKLIST;
    public static ContentType STACK;
    public static ContentType MOVIE;
    public static ContentType SONG;
    public static ContentType CONTACT;
    public static ContentType LOCATION;
    public static ContentType PRODUCT;
    public static ContentType RECIPE;
    public static ContentType REMINDER;
    public static ContentType BUSINESS;
    public static ContentType TV_SHOW;
    public static ContentType VIDEO;
    public static ContentType WINE;

    static {
        // Each register call adds the type to every index and returns it, so it can be stored in a
        // field on the same line. A repeated id or uuid throws QualatecException here, which makes
        // class initialization fail as a whole. Parents named by superKey may appear later in this
        // block, because isSubtypeOf resolves them only when first called.
        ROOT_TYPE = register(new BookmarkType());
        register(new ContentType(2, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0017e97a-b84f-4a66-9165-94300fe5ab21", null,
                "HasDateContext"));
        register(new ContentType(3, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "001d32d7-f12e-4d02-baa6-446c49b8fd58", null,
                "Collection"));
        register(new ContentType(4, "0017c864-8b6b-468e-8797-1a72d82aebcd", "001b618f-290d-4ad6-b810-e5e189f9dabf", "meta",
                "PublishedUrl"));
        register(new ContentType(5, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001e7484-6f53-4f51-9340-e68745e5badd", "meta",
                "TemplateOptions"));
        PRODUCTIVITY_TYPE = register(new ContentType(6, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001cb148-9404-4b4c-a4d2-64b34139d90a", null,
                "ProductivityType"));
        // Built with the private two-argument constructor, so it has typeId 7 and no superKey; a
        // superKey walk stops here, and fromId and fromName also return it for unknown input.
        OBJECT = register(new ContentType("00186d86-6488-41e5-9c1c-c68738cc3aa7", "Object"));
        register(new ContentType(8, "0017975d-478a-47c1-a1a4-93197b840293", "0012fcde-b691-4282-a8c8-f13612ba1151", null,
                "UserModel", new ArrayBackedList("00157dbf-b262-4452-a5f9-fb95ce6a3913")));
        register(new ContentType(9, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0016739d-1724-4ddf-8cae-f107b1b346ef", null, "HasDate"));
        register(new ContentType(10, "001787f0-092e-4c80-9993-5433eb29690f", "00196a70-ebbe-44ae-a118-74618674ef78", null,
                "Date"));
        register(new ContentType(11, "0011d754-ce3f-438a-98af-556cf476587f", "0016a133-0a1c-4d04-8314-001eedeee241", null,
                "HasDateTimeRange"));
        register(new ContentType(12, "0017c864-8b6b-468e-8797-1a72d82aebcd", "001ea689-7c62-4d8e-a775-558cc0624a07", null,
                "IsCompletable"));
        USER_MODEL = register(new ContentType(13, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "0017975d-478a-47c1-a1a4-93197b840293", null,
                "UserModel"));
        register(new ContentType(14, "0017c864-8b6b-468e-8797-1a72d82aebcd", "001d5ec8-0085-4d3e-b664-cb268dc921c7", null,
                "BaseContentType", new ArrayBackedList("00157dbf-b262-4452-a5f9-fb95ce6a3913")));
        register(new ContentType(15, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00100230-5b74-4b8b-bb6a-59b3916f359f", null,
                "Assignee"));
        register(new ContentType(16, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "001b3614-d30b-4be3-acf8-01414e93c005", null,
                "TypeReference"));
        register(new ContentType(17, "0017c864-8b6b-468e-8797-1a72d82aebcd", "0011ee30-6d43-4da8-af99-291d1a61582a", "meta",
                "DefaultOverrides"));
        DATE_OBJECT = register(new ContentType(18, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "0012b8a3-9d75-44c3-9414-a6dd514c78c4", null,
                "DateObject"));
        register(new ContentType(19, "001787f0-092e-4c80-9993-5433eb29690f", "001b46fa-68ba-479a-8b18-807445849f99", null, "String"));
        register(new ContentType(20, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "001787f0-092e-4c80-9993-5433eb29690f", null, "Primitive"));
        register(new ContentType(21, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00118c45-bcda-47de-a186-6cbafcef3a54", "view",
                "InternalBookmark"));
        register(new ContentType(22, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "001af6a0-9bb9-11dd-ad8b-0800200c9a66", null,
                "SystemInvite"));
        register(new ContentType(23, "0017c864-8b6b-468e-8797-1a72d82aebcd", "0017d08f-2ba0-454a-97af-2fc13aae3b49", null,
                "IsReferenceable"));
        DATE_CONTEXT = register(new NoteType());
        register(new ContentType(25, "001787f0-092e-4c80-9993-5433eb29690f", "0013e9e8-2df7-4c78-9848-3446498add6d", null, "Number"));
        DATE_TIME_OBJECT = register(new ContentType(26, "0012b8a3-9d75-44c3-9414-a6dd514c78c4", "0011deb6-c804-4f85-8ce0-cfc9efaea9bb",
                null, "DateTimeObject"));
        register(new ContentType(27, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001efce7-1215-40d3-a865-098387bd2aad", null, "HasAddress"));
        register(new ContentType(28, "001787f0-092e-4c80-9993-5433eb29690f", "0018635a-52be-41bc-bcdf-3ebe328d2a3a", null, "Boolean"));
        register(new ContentType(29, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "0017c864-8b6b-468e-8797-1a72d82aebcd", null, "BaseType"));
        BASE_DATA_TYPE = register(new ContentType(30, "001d5ec8-0085-4d3e-b664-cb268dc921c7", "001d3a10-230a-4517-8ba8-1d345fdfd08b", null,
                "BaseDataType"));
        register(new ContentType(31, "0017c864-8b6b-468e-8797-1a72d82aebcd", "001ffc43-daac-4d28-876b-7f533c21a370", "meta",
                "BlockMetadata"));
        register(new ContentType(32, "001787f0-092e-4c80-9993-5433eb29690f", "00177b58-5a56-44be-b1a2-2a69c9b41253", null,
                "Method"));
        register(new ContentType(33, "0017c864-8b6b-468e-8797-1a72d82aebcd", "001c396d-c732-4caf-977a-e481cca22489", "meta", "Tag"));
        COLLECTION_BASE = register(new GroupType());
        register(new ContentType(35, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0018d6e6-4223-497e-a919-71c88945c76b", null, "Text"));
        register(new ContentType(36, "0017c864-8b6b-468e-8797-1a72d82aebcd", "00174128-cab6-4c09-8b03-b5363b171c6b", null,
                "IsReferenceable"));
        register(new ContentType(37, "001f9373-57e3-471d-9cc5-ec02bd6433f1", "0016a304-bc4c-4aef-b272-099a7a50b25b", null, "Source"));
        GROUP_ITEM = register(new ContentType(38, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0011c041-b670-402d-95fd-cd3fa41e90e1", null,
                "GroupItem"));
        register(new ContentType(39, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001a322c-3210-4d7a-9b26-400b42d24229", null, "Theme"));
        register(new ContentType(40, "0016739d-1724-4ddf-8cae-f107b1b346ef", "0011d754-ce3f-438a-98af-556cf476587f", null, "HasDateTime"));
        LIST = register(new ContentType(41, "001d32d7-f12e-4d02-baa6-446c49b8fd58", "0019a46b-a015-474c-b99d-d5926bba3382", null, "List"));
        register(new ContentType(42, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001c1a7c-4b8d-4710-9a45-b1701937c95a", null,
                "AbstractGroup", new ArrayBackedList("001cb148-9404-4b4c-a4d2-64b34139d90a")));
        register(new ContentType(43, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00125acc-275c-474c-8afc-b2fc18ee3283", null, "Html"));
        register(new ContentType(44, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0010b20f-5db0-49c6-8667-81a539af7f90", null,
                "AbstractList", new ArrayBackedList("001cb148-9404-4b4c-a4d2-64b34139d90a")));
        register(new ContentType(45, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001c32fe-4849-4f2b-a8fb-5ca849ea1bd4",
                null, "HasAssignee"));
        PRODUCTIVITY_CATEGORY = register(new ContentType(46, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001473cd-4c99-4793-af74-e1aaeec694be",
                null, "ProductivityCategory"));
        register(new ContentType(47, "0017c864-8b6b-468e-8797-1a72d82aebcd", "00157dbf-b262-4452-a5f9-fb95ce6a3913", null, "HasServices"));
        register(new ContentType(48, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00189913-41ca-47b5-b0de-c77a6161b303", null,
                "AlwaysAllDay"));
        register(new ContentType(49, "001d5ec8-0085-4d3e-b664-cb268dc921c7", "0015ef44-28dc-44c7-a722-a9fa61512b8f", null,
                "SupportedTypes"));
        register(new ContentType(50, "00186d86-6488-41e5-9c1c-c68738cc3aa7", "001f9373-57e3-471d-9cc5-ec02bd6433f1", null, "Pair"));
        register(new ContentType(51, "001d84fd-9e50-48a9-8182-eade1ead143a", "0017039b-9c0f-4b2a-b691-57615107a81a", null,
                "AddressAccount"));
        register(new ContentType(52, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001fd952-e1ee-4fb3-b9a6-30283e2440d1", null,
                "DineInActivity", new ArrayBackedList("0017d08f-2ba0-454a-97af-2fc13aae3b49")));
        ACTIVITY_BASE = register(new ContactType());
        PERSON = register(new ContentType(53, "0017fa9c-5bc4-431e-a21c-0caaa2f54ca0", "0019151f-f930-4ea1-9bfc-4f2cccafb45d", null,
                "Person", new ArrayBackedList("0014ebd8-e00d-439e-91b4-92760f254408")));
        // Besides the label, this adds "contact" as a lookup key, so fromName("Contact") returns
        // PERSON.
        setDisplayName(PERSON, "Contact");
        register(new ContentType(54, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001a3753-12d8-4035-9d9f-7d2f071d0098", null,
                "TrackingNumber"));
        register(new ContentType(55, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00192e98-5dd1-4472-9ef8-534e1edad38d", "view", "GoogleMap"));
        TASK_LIST = register(new ContentType(56, "0010b20f-5db0-49c6-8667-81a539af7f90", "00158dfd-2301-4c92-ba45-fc07fae87f91", null,
                "TaskList", new ArrayBackedList("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a")));
        setDisplayName(TASK_LIST, "Task List");
        PHOTOGRAPHER = register(new ContentType(57, "001b7d58-525b-44ab-b3ed-398d3089df02", "00186f68-275a-4e44-98c4-f15f0f4ca228",
                null, "Photographer"));
        register(new ContentType(58, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00183cde-8d27-4f00-998b-8855611c4a32", null,
                "HasFrequency"));
        register(new ContentType(59, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0014e5a8-de6d-438f-948f-d479ef45186c", null, "Meal"));
        FLORIST = register(new ContentType(61, "001b7d58-525b-44ab-b3ed-398d3089df02", "00148ea7-0916-4774-813f-c9b68eb56cb6", null,
                "Florist"));
        HOTEL = register(new ContentType(62, "001b7d58-525b-44ab-b3ed-398d3089df02", "001d2963-d8eb-449a-9ecf-2bb184dc4b2f", null, "Hotel"));
        PLACEHOLDER = register(new ActivityKind());
        register(new ContentType(64, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0018e8b7-fe36-4d87-80ac-0986dfa8e18b", null,
                "GridColumn"));
        register(new ContentType(65, "001d84fd-9e50-48a9-8182-eade1ead143a", "0010bfa0-ef12-46ac-9d0f-48fb647a832f", null,
                "ContactAccount"));
        register(new ContentType(66, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00137dd5-7f62-4da8-a197-67ffdc3ad3fd", null,
                "Ingredient"));
        register(new ContentType(67, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0011b990-e10f-405c-b4aa-2d4276c69bcb", null, "Guest"));
        register(new ContentType(68, "00154648-2fb8-4299-86bb-53a9f7908d96", "0017a420-6c48-40ce-8913-b71d1d4c3fbb", null, "GiftList"));
        register(new ContentType(69, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001bead7-2df2-4711-a2a0-e2fe6e62fd3f", null,
                "AdminBlock"));
        MEDIA = register(new ContentType(70, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0013c391-c859-4793-818c-d57d574e3245", null, "Media"));
        HYPERLINK = register(new ContentType(71, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0016d6c9-ceca-4dd0-9494-87e264708b37", null,
                "Hyperlink"));
        register(new ContentType(72, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001121c8-7993-4007-b551-9a116ed21acf", null, "HasPrimary"));
        register(new ContentType(73, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0010b249-d419-4816-a157-8e7716d586f8", null,
                "Relationship"));
        EVENT = register(new AppointmentType());
        setDisplayName(EVENT, "Event");
        register(new ContentType(75, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00168fdd-715f-4aca-a815-bd8cb32346e3", null,
                "BlockReference"));
        ADDRESS = register(new ContentType(76, "0018edc1-4cad-41d4-ba90-1499857feef1", "001e7619-ff2e-438a-b0f4-51b65c54aa2d", null,
                "Address", new ArrayBackedList("001121c8-7993-4007-b551-9a116ed21acf")));
        register(new ContentType(77, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001ac4ba-9422-48c9-ab7d-3178f9284a63", null, "UserReference"));
        PHONE = register(new ContentType(78, "0018edc1-4cad-41d4-ba90-1499857feef1", "00118037-c669-41a1-85ff-7fef97d039d0", null, "Phone",
                new ArrayBackedList("001121c8-7993-4007-b551-9a116ed21acf")));
        register(new ContentType(79, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00137586-ca3b-45f9-97d7-dd9462208821", null, "HasReminders"));
        NOTE = register(new VideoType());
        CHECK_LIST = register(new CheckListType(81, "0019ed36-2e7f-4f6d-8daf-bc3606ccaab4", "001e39e3-1651-41d9-a92b-64e1a2edcdd5", "GeneralList",
                new ArrayBackedList("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a")));
        setDisplayName(CHECK_LIST, "Check List");
        register(new ContentType(82, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0017cc7a-f727-4bd4-8247-010012ed591e", "meta",
                "Subscription"));
        register(new ContentType(83, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0019e080-7583-11dd-ad8b-0800200c9a66", null,
                "SyncSettings", new ArrayBackedList("0016739d-1724-4ddf-8cae-f107b1b346ef")));
        BASIC_LIST = register(new TaskType());
        CHECK_LIST_ITEM = register(new ContentType(85, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0017798d-6c8d-4b6b-bb0e-e4c4f9a62ec0", null,
                "CheckListItem", new ArrayBackedList("001ea689-7c62-4d8e-a775-558cc0624a07")));
        SHOPPING_LIST = register(new CheckListType(86, "0019ed36-2e7f-4f6d-8daf-bc3606ccaab4", "00154648-2fb8-4299-86bb-53a9f7908d96",
                "ShoppingList", new ArrayBackedList("0014ebd8-e00d-439e-91b4-92760f254408", "001cb148-9404-4b4c-a4d2-64b34139d90a")));
        setDisplayName(SHOPPING_LIST, "Shopping List");
        ALBUM = register(new BusinessType());
        SUBTYPE_ROOT = register(new PlaceType());
        CONTAINER = register(new AlbumType());
        TASK = register(new ReminderKind());
        register(new ContentType(90, "0011be16-aaed-44f4-bb5b-fe701069d176", "001c2a84-3efe-44ca-a0c5-999f0576e696", null, "Budget"));
        register(new ContentType(91, "00118037-c669-41a1-85ff-7fef97d039d0", "001e9eb3-d753-45c4-9aea-a17966b404b6", null, "Fax",
                new ArrayBackedList("001121c8-7993-4007-b551-9a116ed21acf")));
        register(new ContentType(92, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001f43ba-edab-4f53-9154-9e83da8f7b70", null, "MenuFavorite"));
        SOCIAL = register(new RecipeType());
        BASIC_CHECK_LIST = register(new CheckListType());
        CHANNEL = register(new ContentType(96, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0014c4a2-1fa0-465a-bcdc-c1d355f9193c", null, "Channel",
                new ArrayBackedList("001121c8-7993-4007-b551-9a116ed21acf")));
        SUGGESTION = register(new MovieType());
        PACKING_LIST = register(new CheckListType(98, "0019ed36-2e7f-4f6d-8daf-bc3606ccaab4", "001eeb9e-04e4-4cea-a562-505b199d4485",
                "PackingList", new ArrayBackedList("0014ebd8-e00d-439e-91b4-92760f254408")));
        setDisplayName(PACKING_LIST, "Packing List");
        register(new ContentType(99, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0018edc1-4cad-41d4-ba90-1499857feef1", null, "ContactInfo",
                new ArrayBackedList("001121c8-7993-4007-b551-9a116ed21acf")));
        register(new ContentType(100, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0013d6fe-6a43-42be-9f11-09f1b97de7c6", null,
                "Coupon", new ArrayBackedList("0016739d-1724-4ddf-8cae-f107b1b346ef",
                "00189913-41ca-47b5-b0de-c77a6161b303", "00137586-ca3b-45f9-97d7-dd9462208821")));
        CHURCH = register(new ContentType(101, "001b7d58-525b-44ab-b3ed-398d3089df02", "0015ea9c-a0b2-49a2-b5f7-78d2fe41e39a", null,
                "Church"));
        SHOW_BASE = register(new ProductType());
        register(new ContentType(103, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0011be16-aaed-44f4-bb5b-fe701069d176", null,
                "Grid", new ArrayBackedList("001cb148-9404-4b4c-a4d2-64b34139d90a")));
        ACCOUNT = register(new ContentType(104, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001d84fd-9e50-48a9-8182-eade1ead143a", null,
                "Account", new ArrayBackedList("001121c8-7993-4007-b551-9a116ed21acf", "0018edc1-4cad-41d4-ba90-1499857feef1")));
        RESOURCE = register(new RestaurantType());
        SETTINGS = register(new FileType());
        register(new ContentType(107, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0016b529-a436-46d1-825e-60b633266785", null, "Email"));
        register(new ContentType(108, "001a9b30-f14e-484f-ae88-46544190c0bc", "001a00bc-a6ee-4e10-9faa-57f9c49ebe3a", null,
                "MovieShowing"));
        register(new ContentType(109, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001a351f-acee-4c40-9955-8ac7e7589838", null, "Gift",
                new ArrayBackedList("0017d08f-2ba0-454a-97af-2fc13aae3b49")));
        CATERER = register(new ContentType(110, "001b7d58-525b-44ab-b3ed-398d3089df02", "001d0237-233c-44bd-a42d-703a2430840b", null,
                "Caterer"));
        register(new ContentType(111, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00144c15-46f3-4579-811b-1a0e6a1df801", null,
                "ContactReference", new ArrayBackedList("001121c8-7993-4007-b551-9a116ed21acf",
                "00174128-cab6-4c09-8b03-b5363b171c6b")));
        CONTACT_REF = register(new FrequencyType());
        WEDDING = register(new WineType());
        PHOTO = register(new ContentType(114, "0013c391-c859-4793-818c-d57d574e3245", "00145a7c-0910-4772-bc4d-24042330b610", null, "Photo"));
        register(new ContentType(115, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00185253-b5d2-422b-9161-33a507928370", null, "Rating"));
        register(new ContentType(116, "0017798d-6c8d-4b6b-bb0e-e4c4f9a62ec0", "001099dd-b6ce-4391-9435-a39a54aa353c", null,
                "GiftListItem"));
        INTERNAL = register(new BookType());
        CONCERT_BASE = register(new DependentReminderType());
        register(new ContentType(119, "001a9b30-f14e-484f-ae88-46544190c0bc", "00150998-c41c-4e50-b233-4c7739b21148", null, "Concert"));
        register(new ContentType(120, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "00190322-f947-4651-ba81-af1d83103f2b", null, "GridRow"));
        register(new ContentType(121, "001b7d58-525b-44ab-b3ed-398d3089df02", "001341a1-11fc-4f0e-a4bb-7be368a6b1b6", null, "Theater"));
        SONG = register(new ContentType(122, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "001623d1-097b-4ead-8b30-5fae26c6244a", null, "AlbumTrack"));
        register(new ContentType(123, "001b7d58-525b-44ab-b3ed-398d3089df02", "00107c82-1012-4a92-8711-e01d029760e8", null, "WeddingVendor"));
        register(new ContentType(124, "001a9b30-f14e-484f-ae88-46544190c0bc", "0011ee3f-13df-45e5-aefb-6e7b6a3294c2", null, "Show"));
        register(new ContentType(125, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0014ebd8-e00d-439e-91b4-92760f254408", null, "MyStuffType"));
        SYNC = register(new WorkbookType());
        ACTIVITY = register(new MediaProductionType());
        THEATER_BASE = register(new TVShowType());
        TRACK = register(new AlertType());
        MUSICIAN = register(new MusicalArtistType());
        setDisplayName(MUSICIAN, "Musician/Band");
        // Registers MUSIC and records CONTAINER and MUSICIAN only in supertypeIndex and
        // subtypeIndex; isSubtypeOf never reads those indexes, so they show up through
        // getSupertypes and not through subtype checks. Both fields must be assigned above, which
        // they are.
        MUSIC = registerWithSupertypes(
                new ContentType(132, "001d3a10-230a-4517-8ba8-1d345fdfd08b", "0011a72a-1ffd-49ea-93f5-4d8858205847", null, "Music"), CONTAINER, MUSICIAN);
        // Without this, getPluralName would append an s to the display name and give "Musics".
        MUSIC.pluralName = "Music";
        NAVIGATION_ITEM = register(new ContentType(133, "001d5ec8-0085-4d3e-b664-cb268dc921c7", "001adfaa-9265-43ca-a4c6-4ceab0ef1eda", null,
                "NavigationItem"));

        QUICK_ADD_ITEM = register(new ContentType(134, "001d5ec8-0085-4d3e-b664-cb268dc921c7", "0014d2d2-a418-4ac6-a911-ac023a90362b", null,
                "QuickAddItem"));
        COLLAB_MEMBER = register(new ContentType(135, "0017c864-8b6b-468e-8797-1a72d82aebcd", "00112a81-cb82-404e-9fbc-82ed500af20b", null,
                "CollabMember"));
        AUDIO = register(new AudioType());
        // Same reason as for MUSIC: keeps getPluralName from giving "Audios".
        AUDIO.pluralName = "Audio";

        ARTIST = register(new NotebookContentsType());

        // Second names for instances already registered; each alias is the same object, so == and
        // equals both hold between alias and original, and nothing new enters the indexes.
        MUSICAL_ARTIST = MUSICIAN;
        ALERT = TRACK;
        BOOK = INTERNAL;
        BOOKMARK = ROOT_TYPE;
        PLACE = SUBTYPE_ROOT;
        FILE = SETTINGS;
        CHECKLIST = BASIC_CHECK_LIST;
        STACK = COLLECTION_BASE;
        MOVIE = SUGGESTION;
        CONTACT = ACTIVITY_BASE;
        LOCATION = ADDRESS;
        PRODUCT = SHOW_BASE;
        RECIPE = SOCIAL;
        REMINDER = TASK;
        BUSINESS = ALBUM;
        TV_SHOW = THEATER_BASE;
        VIDEO = NOTE;
        WINE = WEDDING;
    }

    /**
     * Key of this type in typesByName, and the value another type puts in superKey to name it as
     * parent; isSubtypeOf compares types by this field.
     */
    public String uuid;
    /**
     * Overrides the default plural; null or empty means getPluralName derives one.
     */
    public String pluralName;
    public int typeId;
    /**
     * Parent resolved from superKey on first use by isSubtypeOf. Being transient, it is skipped by
     * Java serialization, so after deserializing it is null again and gets resolved once more.
     */
    private transient ContentType superType;
    /**
     * Uuid of the parent type, or null when the type has no parent in this chain.
     */
    public String superKey;
    public String namespace;
    /**
     * Extra parent keys, read straight from typesByName without lower-casing or fallback, so each
     * entry must be a registered key exactly as stored by the time isSubtypeOf runs.
     */
    public List supertypeNames;
    public String simpleName;
    /**
     * Set through setDisplayName; when null, getDisplayName falls back to simpleName.
     */
    public String displayName;
    /**
     * Cache filled by getLowerName on first call.
     */
    private String lowerName;
    /**
     * Gives typeId 7, no parent key and no namespace, which makes the type a terminal point for
     * superKey walks.
     */
    private ContentType(String uuid, String simpleName) {
        this(7, null, uuid, null, simpleName, Collections.emptyList());
    }

    /**
     * Passes an empty parent list so isSubtypeOf can call size without a null check.
     */
    public ContentType(int typeId, String superKey, String uuid, String namespace, String simpleName) {
        this(typeId, superKey, uuid, namespace, simpleName, Collections.emptyList());
    }

    /**
     * Stores the list as given without copying; it must not be null, because isSubtypeOf calls
     * size on it.
     */
    public ContentType(int typeId, String superKey, String uuid, String namespace, String simpleName, List supertypeNames) {
        this.typeId = typeId;
        this.superKey = superKey;
        this.uuid = uuid;
        this.namespace = namespace;
        this.simpleName = simpleName;
        this.supertypeNames = supertypeNames;
    }

    /**
     * For example namespace "meta" with simpleName "PublishedUrl" gives "meta.PublishedUrl"; with
     * no namespace the simple name is returned unchanged.
     */
    public final String getQualifiedName() {
        return this.namespace != null ? this.namespace + "." + this.simpleName : this.simpleName;
    }

    public final String getDisplayName() {
        return this.displayName != null ? this.displayName : this.simpleName;
    }

    /**
     * For example a type shown as "Task List" with no pluralName gives "Task Lists"; a set
     * pluralName such as "Music" is returned as is.
     */
    public final String getPluralName() {
        return TextUtils.isEmpty(pluralName) ? getDisplayName() + "s" : pluralName;
    }

    public final String getUuid() {
        return this.uuid;
    }

    /**
     * Same value as getUuid, exposed through Identifiable.
     */
    @Override
    public final String getId() {
        return this.uuid;
    }

    /**
     * Checks the type itself, then the superKey chain, then each supertypeNames entry, recursing
     * through each. Example: PHOTO.isSubtypeOf(MEDIA) sees different uuids, resolves PHOTO's
     * superKey to MEDIA, and MEDIA matches on uuid, so the result is true. A walk that matches
     * nothing ends at a type with no superKey and an empty list and returns false. The superKey
     * links must not form a cycle, or the recursion never ends.
     */
    public final boolean isSubtypeOf(ContentType contentType) {
        boolean result;
        if (this.uuid.equals(contentType.uuid)) {
            result = true;
        } else {
            // the direct supertype is resolved lazily, once all types are registered
            if (this.superType == null && this.superKey != null) {
                // fromName lower-cases the key and maps an unregistered one to OBJECT, so an
                // unknown parent makes the walk continue at OBJECT.
                this.superType = fromName(this.superKey);
            }

            if (this.superType != null && this.superType.isSubtypeOf(contentType)) {
                result = true;
            } else {
                // Reached only when the superKey chain gave no match; the first supertypeNames
                // entry that leads to contentType ends the search with true.
                int count = this.supertypeNames.size();

                for (int index = 0; index < count; index++) {
                    String name = (String) this.supertypeNames.get(index);
                    if (((ContentType) typesByName.get(name)).isSubtypeOf(contentType)) {
                        return true;
                    }
                }

                result = false;
            }
        }

        return result;
    }

    /**
     * Same as createWithContext but marks the block local before handing it back.
     */
    public final Block createDraft() {
        Block block = this.createWithContext();
        block.local = true;
        return block;
    }

    /**
     * Builds the block through createItem, then fills in the shared fields. Both timestamps come
     * from one clock reading, so a new block starts with timestamp equal to lastModified. It needs
     * QualatecApplication.getInstanceLegacy to return an instance, because the user and user uuid
     * are read from it.
     */
    public final Block createWithContext() {
        final long now = System.currentTimeMillis();
        QualatecApplication application = QualatecApplication.getInstanceLegacy();
        final String id = IdUtils.generateId(application.getCurrentUser());
        Block block = this.createItem();
        block.uuid = id;
        block.userId = application.getUserUuid();
        block.timestamp = now;
        block.lastModified = now;
        block.markChanged();
        return block;
    }

    /**
     * Not final, so another ContentType class can return its own Block; createWithContext and
     * createDraft call it and then set the common fields.
     */
    public Block createItem() {
        return new Block(this);
    }

    /**
     * The value is cached after the first call; a displayName set later is not reflected here.
     */
    public final String getLowerName() {
        if (this.lowerName == null) {
            this.lowerName = this.getDisplayName().toLowerCase();
        }

        return this.lowerName;
    }

    /**
     * Requires the exact same class plus the same typeId, so an instance of another ContentType
     * class never equals a plain ContentType with that id, while isSameType ignores the class.
     */
    @Override
    public boolean equals(Object other) {
        boolean result;
        if (this == other) {
            result = true;
        } else if (other != null && this.getClass() == other.getClass()) {
            result = this.isSameType((ContentType) other);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Compares typeId only; null gives false.
     */
    public final boolean isSameType(ContentType contentType) {
        boolean same;
        if (contentType != null && this.typeId == contentType.typeId) {
            same = true;
        } else {
            same = false;
        }

        return same;
    }

    @Override
    public int hashCode() {
        return this.typeId;
    }

    @Override
    public String toString() {
        return this.getDisplayName();
    }

    // indexes the type by id, uuid, simple name and qualified name
    private static ContentType register(ContentType contentType) {
        // The id is checked before the uuid, so a type that repeats both is reported as a
        // duplicate id. Names are not checked; a later type with the same lower-cased name takes
        // over that key.
        if (typesById.indexOfKey(contentType.typeId) < 0) {
            if (typesByName.containsKey(contentType.uuid)) {
                throw new QualatecException("Adding duplicate type uuid: uuid " + contentType.uuid + " name " + contentType.simpleName);
            }
        } else {
            throw new QualatecException("Adding duplicate type id: id " + contentType.typeId + " name " + contentType.simpleName);
        }

        typesById.put(contentType.typeId, contentType);
        typesByName.put(contentType.uuid, contentType);
        // With no namespace, the simple and qualified names match and this key is simply written
        // twice.
        typesByName.put(contentType.simpleName.toLowerCase(), contentType);
        typesByName.put(contentType.getQualifiedName().toLowerCase(), contentType);
        return contentType;
    }

    /**
     * Registers the type first, so it is indexed even if the loop has nothing to add. Each given
     * supertype gets the new type added to its set in subtypeIndex, creating the set on first use,
     * and the full set of given supertypes is stored for the new type in supertypeIndex.
     */
    private static ContentType registerWithSupertypes(ContentType contentType, ContentType... type) {
        register(contentType);
        HashSet supertypes = new HashSet();
        for (ContentType supertype : type) {
            Set subtypes = (Set) subtypeIndex.get(supertype);
            if (subtypes == null) {
                subtypes = new HashSet();
                subtypeIndex.put(supertype, subtypes);
            }

            subtypes.add(contentType);
            supertypes.add(supertype);
        }

        supertypeIndex.put(contentType, supertypes);
        return contentType;
    }

    /**
     * Includes contentType itself, since isSubtypeOf is true when the uuids match. The set is
     * built on first call and cached, and the cached set is returned to every caller, so a caller
     * that changes it changes later results too.
     */
    public static HashSet getSubtypes(ContentType contentType) {
        HashSet subtypes = (HashSet) subtypeCache.get(contentType);
        if (subtypes == null) {
            subtypes = new HashSet();
            collectSubtypes(contentType, subtypes);
            subtypeCache.put(contentType, subtypes);
        }

        return subtypes;
    }

    /**
     * Returns only the supertypes given to registerWithSupertypes, not the superKey chain; for any
     * other type the result is the immutable empty set.
     */
    public static Set getSupertypes(ContentType type) {
        Set supertypes = (Set) supertypeIndex.get(type);
        return supertypes == null ? Collections.emptySet() : supertypes;
    }

    /**
     * The map values hold each type once per key, but the HashSet compares by typeId, so each type
     * is added once. Calling isSubtypeOf on every type also resolves their cached parents as a
     * side effect.
     */
    private static void collectSubtypes(ContentType val, Set types) {
        for (ContentType item : (Collection<ContentType>) typesByName.values()) {
            if (item.isSubtypeOf(val)) {
                types.add(item);
            }
        }

    }

    /**
     * An id with no registered type returns OBJECT, never null.
     */
    public static ContentType fromId(int id) {
        return (ContentType) typesById.get(id, OBJECT);
    }

    /**
     * Null or empty input gives null, while any other unknown name gives OBJECT. Example:
     * fromName("Task List") lower-cases to "task list", the key added by setDisplayName, and
     * returns TASK_LIST.
     */
    public static ContentType fromName(String name) {
        ContentType result;
        if (TextUtils.isEmpty(name)) {
            result = null;
        } else {
            result = (ContentType) typesByName.get(name.toLowerCase());
            if (result == null) {
                result = OBJECT;
            }
        }

        return result;
    }

    /**
     * Sets the label and adds its lower-cased form as a lookup key; an earlier key for the old
     * label stays in place, and a cached lowerName is not cleared.
     */
    static void setDisplayName(ContentType contentType, String name) {
        contentType.displayName = name;
        typesByName.put(name.toLowerCase(), contentType);
    }

    private static ArrayBackedList sharedTypes;
    private static ArrayBackedList coreTypes;
    private static ArrayBackedList selectableTypes;
    private static ArrayBackedList allTypes;
    private static ArrayBackedList visibleTypes;
    private static Map relatedTypes;

    /**
     * MUSIC gets no article. Otherwise only a leading upper-case A or E selects "an ": "Event"
     * gives "an ", "Photo" gives "a ".
     */
    public static String getArticle(ContentType type) {
        String article = "";
        if (type != MUSIC) {
            if (!type.getDisplayName().startsWith("A") && !type.getDisplayName().startsWith("E")) {
                article = "a ";
            } else {
                article = "an ";
            }
        }

        return article;
    }

    /**
     * Built on first use under the class lock so concurrent callers see one list; it holds nine
     * types and the same list object is returned each time.
     */
    private static synchronized ArrayBackedList getSharedTypes() {
        if (sharedTypes == null) {
            sharedTypes = new ArrayBackedList(new ContentType[]{INTERNAL, ROOT_TYPE, SUGGESTION, MUSIC, SUBTYPE_ROOT, SHOW_BASE, SOCIAL, THEATER_BASE, WEDDING});
        }
        return sharedTypes;
    }

    /**
     * Eleven types, disjoint from the shared list, built once and returned as the same object.
     */
    public static synchronized ArrayBackedList getCoreTypes() {
        if (coreTypes == null) {
            coreTypes = new ArrayBackedList(new ContentType[]{DATE_CONTEXT, CHECK_LIST, BASIC_LIST, EVENT, PERSON, ACTIVITY_BASE, TASK, PHOTO, AUDIO, NOTE, SETTINGS});
        }
        return coreTypes;
    }

    /**
     * Core plus shared types minus NOTE, SETTINGS, TASK, PERSON and ACTIVITY_BASE, all of which
     * come from the core list: 11 + 9 - 5 gives 15 types.
     */
    public static synchronized ArrayBackedList getSelectableTypes() {
        if (selectableTypes == null) {
            selectableTypes = new ArrayBackedList();
            selectableTypes.addAll(getCoreTypes());
            selectableTypes.addAll(getSharedTypes());
            selectableTypes.remove(NOTE);
            selectableTypes.remove(SETTINGS);
            selectableTypes.remove(TASK);
            selectableTypes.remove(PERSON);
            selectableTypes.remove(ACTIVITY_BASE);
        }

        return selectableTypes;
    }

    /**
     * Starts with 29 listed types, then appends the shared and core lists. Because the loop keeps
     * only first occurrences, the listed order wins, and only MUSIC, PERSON and ACTIVITY_BASE are
     * new, landing at the end for 32 types in all.
     */
    public static synchronized ArrayBackedList getAllTypes() {
        if (allTypes == null) {
            ArrayBackedList combined = new ArrayBackedList(new ContentType[]{CONTAINER, AUDIO, INTERNAL, ROOT_TYPE, ALBUM, CATERER, CHURCH, EVENT,
                    SETTINGS, FLORIST, CHECK_LIST, HOTEL, SUGGESTION, MUSICIAN, DATE_CONTEXT, PACKING_LIST, PHOTO, PHOTOGRAPHER, SUBTYPE_ROOT,
                    SHOW_BASE, SOCIAL, TASK, RESOURCE, SHOPPING_LIST, BASIC_LIST, TASK_LIST, THEATER_BASE, NOTE, WEDDING});
            combined.addAll(getSharedTypes());
            combined.addAll(getCoreTypes());
            allTypes = new ArrayBackedList();
            // keep the first occurrence of each type
            for (ContentType type : (Iterable<ContentType>) combined) {
                if (!allTypes.contains(type)) {
                    allTypes.add(type);
                }
            }
        }

        return allTypes;
    }

    /**
     * All types minus nine business and resource entries, leaving 23 of the 32.
     */
    public static synchronized ArrayBackedList getVisibleTypes() {
        if (visibleTypes == null) {
            visibleTypes = new ArrayBackedList();
            visibleTypes.addAll(getAllTypes());
            visibleTypes.remove(CONTAINER);
            visibleTypes.remove(ALBUM);
            visibleTypes.remove(CATERER);
            visibleTypes.remove(CHURCH);
            visibleTypes.remove(FLORIST);
            visibleTypes.remove(HOTEL);
            visibleTypes.remove(PHOTOGRAPHER);
            visibleTypes.remove(MUSICIAN);
            visibleTypes.remove(RESOURCE);
        }

        return visibleTypes;
    }

    /**
     * MUSIC maps to CONTAINER and MUSICIAN. SUBTYPE_ROOT maps to its subtypes without itself; the
     * set is copied into a new list first, so removing SUBTYPE_ROOT does not touch the cached set
     * from getSubtypes. That list's order follows HashSet iteration and is not defined.
     */
    private static synchronized Map getRelatedTypes() {
        if (relatedTypes == null) {
            relatedTypes = new HashMap();
            ArrayBackedList musicRelated = new ArrayBackedList();
            musicRelated.add(CONTAINER);
            musicRelated.add(MUSICIAN);
            relatedTypes.put(MUSIC, musicRelated);
            ArrayBackedList subtypeRelated = new ArrayBackedList();
            subtypeRelated.addAll(getSubtypes(SUBTYPE_ROOT));
            // getSubtypes always includes the type itself, so this removal applies on every build.
            if (subtypeRelated.contains(SUBTYPE_ROOT)) {
                subtypeRelated.remove(SUBTYPE_ROOT);
            }

            relatedTypes.put(SUBTYPE_ROOT, subtypeRelated);
        }

        return relatedTypes;
    }

    /**
     * True only for MUSIC and SUBTYPE_ROOT, the two keys the map is built with.
     */
    public static boolean hasRelated(ContentType type) {
        return getRelatedTypes().containsKey(type);
    }

    /**
     * A known type gets the shared cached list; any other type gets a new empty ArrayList on each
     * call.
     */
    public static List getRelated(ContentType type) {
        Map related = getRelatedTypes();
        return related.containsKey(type) ? (List) related.get(type) : new ArrayList();
    }

    /**
     * Null gives false instead of reaching contains.
     */
    public static boolean isShared(ContentType type) {
        return type != null && getSharedTypes().contains(type);
    }
}
