/*
 * Shows a recipe block's details: the main ingredient is written once through setFormTextValue,
 * and servings, cuisine, course, ingredients and directions are bound to rows, with cuisine and
 * course given fixed choice lists. A link row points at the first entry of the block's
 * metadata.sources list. It is labelled by that source's name or, when the name is absent, by the
 * domain taken from its url, and the row is hidden when no usable source exists.
 */
package com.qualatec.views;

import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;
import com.qualatec.model.Recipe;
import com.qualatec.util.StringUtils;
import com.qualatec.util.widgets.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecipeDetails extends BlockDetails
{
   /**
    * Fixed choice lists for the cuisine and course bindings, built once at class load and shared
    * by every instance.
    */
   private static ArrayList<String> cuisines;
   private static ArrayList<String> courses;

   static
   {
      cuisines = new ArrayList<String>();
      cuisines.add("American");
      cuisines.add("Chinese");
      cuisines.add("French");
      cuisines.add("Italian");
      cuisines.add("Japanese");
      cuisines.add("Mexican");
      cuisines.add("Southern");
      cuisines.add("Tex-Mex");
      cuisines.add("Spanish");

      courses = new ArrayList<String>();
      courses.add("Appetizer");
      courses.add("Breakfast");
      courses.add("Brunch");
      courses.add("Dessert");
      courses.add("Dinner");
      courses.add("Lunch");
   }

   public RecipeDetails(QualatecActivity context, Block block)
   {
      super(context, block);

      // The block must be a Recipe; any other block type fails here with a ClassCastException.
      Recipe recipe = (Recipe) block;

      String servings = block.getString("servings");
      // Main ingredient is set once through setFormTextValue rather than through a bind call like
      // the fields below.
      String main = block.getString("mainIngredient");

      setFormTextValue(R.id.bd_recipe_mainingredient_row,
         R.id.bd_recipe_mainingredient,
            main);

      // Servings
      getContext().bind(block, "servings",
         findViewById(R.id.bd_recipe_servings_row),
         (TextView) findViewById(R.id.bd_recipe_servings));

      // Cuisine
      getContext().bind(block, "cuisine",
         findViewById(R.id.bd_recipe_cuisine_row),
         (TextView) findViewById(R.id.bd_recipe_cuisine),
         cuisines);

      // Course
      getContext().bind(block, "course",
         findViewById(R.id.bd_recipe_course_row),
         (TextView) findViewById(R.id.bd_recipe_course),
         courses);

      // Ingredients
      getContext().bind(block, "ingredientsText",
         findViewById(R.id.bd_recipe_ingredients_row),
         (TextView) findViewById(R.id.bd_recipe_ingredients)
      )
      .emptyText("Add Ingredients")
      .title("Ingredients");

      // URL
      // Link to the first element of metadata.sources[], named by its name or domain
      boolean textSet = false;

      // get is given a dotted path and the result is cast unchecked to a list of maps keyed by url
      // and name; a null result is handled by the check below.
      List<Map> sources = (List) block.get("metadata.sources");

      // Only the first source is used; any later entries are ignored.
      if(sources != null && !sources.isEmpty())
      {
         Map source = sources.get(0);

         if(source != null)
         {
            String url = (String) source.get("url");
            String domain = (String) source.get("name");

            // A source with no url produces no link, so textSet stays false and the row is hidden
            // below.
            if(url != null)
            {
               TextView t = (TextView) findViewById(R.id.bd_recipe_directions_url);
               // When the source has no name, the label falls back to the domain that
               // getDomainFromUrl extracts from the url.
               if(domain == null)
                  domain = StringUtils.getDomainFromUrl(url);

               String text = "View at " + domain;
               ViewUtils.link(t, text, url);
               textSet = true;
            }
         }
      }

      // Hides the whole row when no link was set: null or empty sources, a null first entry, or a
      // first entry without a url.
      if(!textSet)
         findViewById(R.id.bd_recipe_directions_url_row).setVisibility(View.GONE);

      // Directions
      getContext().bind(block, "preparationText",
         findViewById(R.id.bd_recipe_directions_row),
         (TextView) findViewById(R.id.bd_recipe_directions)
      )
      .emptyText("Add Directions")
      .title("Directions");
   }

   /**
    * Supplies the recipe layout resource id to BlockDetails.
    */
   @Override
   protected int getLayout()
   {
      return R.layout.block_details_recipe;
   }
}
