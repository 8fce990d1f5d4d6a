/*
 * Shows a wine block's details: the constructor binds seven block properties to rows in the wine
 * layout. Varietal, wine type and region get fixed choice lists, and price, type and region get
 * placeholder text for when they are empty. The three lists are static, built once when the class
 * loads and shared by every instance.
 */
package com.qualatec.views;

import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;

import java.util.ArrayList;

public class WineDetails extends BlockDetails
{
   /**
    * Choice lists passed to the varietal, region and wine-type bindings; the order of the add
    * calls is the order of each list handed to bind.
    */
   private static ArrayList<String> varietals;
   private static ArrayList<String> regions;
   private static ArrayList<String> types;

   static
   {
      // Varietals
      varietals = new ArrayList<String>();
      varietals.add("Cabernet Sauvignon");
      varietals.add("Merlot");
      varietals.add("Malbec");
      varietals.add("Bordeaux Blends");
      varietals.add("Syrah/Shiraz");
      varietals.add("Pinot Noir");
      varietals.add("Gamay");
      varietals.add("Zinfandel");
      varietals.add("Petite Sirah");
      varietals.add("Barbera");
      varietals.add("Sangiovese");
      varietals.add("Chardonnay");
      varietals.add("Pinot Gris/Grigio");
      varietals.add("Sauvignon Blanc");
      varietals.add("Semillon");
      varietals.add("Pinot Blanc");
      varietals.add("Riesling");
      varietals.add("Gewurztraminer");
      varietals.add("Chenin Blanc");
      varietals.add("Muscat");

      // Types
      types = new ArrayList<String>();
      types.add("Red Wine");
      types.add("White Wine");
      types.add("Rose Wine");
      types.add("Champagne & Sparkling");
      types.add("Sake");
      types.add("Dessert");
      types.add("Sherry & Port");

      // Regions
      regions = new ArrayList<String>();
      regions.add("California");
      regions.add("Washington");
      regions.add("Oregon");
      regions.add("Australia");
      regions.add("New Zealand");
      regions.add("France");
      regions.add("Italy");
      regions.add("Spain");
      regions.add("Portugal");
      regions.add("Germany");
      regions.add("Greece");
      regions.add("South America");
      regions.add("South Africa");
   }

   /**
    * Rows pair a block property with its row and text view. The type row is stored under wineType
    * and is the only one given an explicit title; varietal, vineyard, vintage and label keep
    * bind's defaults.
    */
   public WineDetails(QualatecActivity context, Block block)
   {
      super(context, block);

      // Varietal
      getContext().bind(block, "varietal",
            findViewById(R.id.bd_wine_varietal_row),
            (TextView) findViewById(R.id.bd_wine_varietal),
            varietals
         );

      // Vineyard
      getContext().bind(block, "vineyard",
            findViewById(R.id.bd_wine_vineyard_row),
            (TextView) findViewById(R.id.bd_wine_vineyard)
         );

      // Vintage
      getContext().bind(block, "vintage",
            findViewById(R.id.bd_wine_vintage_row),
            (TextView) findViewById(R.id.bd_wine_vintage)
         );

      // Label
      getContext().bind(block, "label",
            findViewById(R.id.bd_wine_label_row),
            (TextView) findViewById(R.id.bd_wine_label)
         );

      // Price
      getContext().bind(block, "price",
            findViewById(R.id.bd_wine_price_row),
            (TextView) findViewById(R.id.bd_wine_price)
         ).emptyText("Enter price");

      // Type
      getContext().bind(block, "wineType",
            findViewById(R.id.bd_wine_type_row),
            (TextView) findViewById(R.id.bd_wine_type),
            types
         ).emptyText("Enter type")
          .title("Type");

      // Region
      getContext().bind(block, "region",
            findViewById(R.id.bd_wine_region_row),
            (TextView) findViewById(R.id.bd_wine_region),
            regions
         ).emptyText("Enter region");
   }

   /**
    * Supplies the wine layout resource id to BlockDetails.
    */
   @Override
   protected int getLayout()
   {
      return R.layout.block_details_wine;
   }
}
