/*
 * Shows a product block's details: the constructor binds price, category, manufacturer, model and
 * description to row and text views in the product layout through the activity's bind calls. The
 * category row is also given a fixed list of choices, and price and category get placeholder text
 * for when they are empty. Views are looked up by id after the super constructor returns, so every
 * id used must exist in the layout that getLayout returns.
 */
package com.qualatec.views;

import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;

import java.util.ArrayList;

public class ProductDetails extends BlockDetails
{
   /**
    * Fixed list of category choices handed to the category binding; filled once by the static
    * block when the class loads and shared by every instance.
    */
   private static ArrayList<String> categories;

   static
   {
      categories = new ArrayList<String>();

      categories.add("Apparel");
      categories.add("Automotive");
      categories.add("Books");
      categories.add("DVD");
      categories.add("Electronics");
      categories.add("GourmetFood");
      categories.add("Kitchen");
      categories.add("Music");
      categories.add("PCHardware");
      categories.add("PetSupplies");
      categories.add("Software");
      categories.add("SoftwareVideoGames");
      categories.add("SportingGoods");
      categories.add("Tools");
      categories.add("Toys");
      categories.add("VHS");
      categories.add("VideoGames");
   }

   /**
    * Each bind call pairs a block property name with its row view and its text view. Only price
    * and category set an emptyText placeholder; manufacturer, model and description keep whatever
    * bind does by default.
    */
   public ProductDetails(QualatecActivity context, Block block)
   {
      super(context, block);

      // Price
      getContext().bind(block, "price",
            findViewById(R.id.bd_product_price_row),
            (TextView) findViewById(R.id.bd_product_price)
         ).emptyText("Enter price");

      // Category
      getContext().bind(block, "category",
            findViewById(R.id.bd_product_category_row),
            (TextView) findViewById(R.id.bd_product_category),
            categories
         ).emptyText("Enter category");

      // Manufacturer
      getContext().bind(block, "manufacturer",
            findViewById(R.id.bd_product_manufacturer_row),
            (TextView) findViewById(R.id.bd_product_manufacturer)
         );

      // Model
      getContext().bind(block, "model",
            findViewById(R.id.bd_product_model_row),
            (TextView) findViewById(R.id.bd_product_model)
         );

      // description
      getContext().bind(block, "description",
            findViewById(R.id.bd_product_description_row),
            (TextView) findViewById(R.id.bd_product_description)
         );
   }

   /**
    * Supplies the product layout resource id to BlockDetails.
    */
   @Override
   protected int getLayout()
   {
      return R.layout.block_details_product;
   }
}
