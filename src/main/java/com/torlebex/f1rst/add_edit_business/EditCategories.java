/*
 * Lets the user change a place's main category and its sub-categories, starting from the Place
 * passed in. A main category is picked through AddBusinessCategories, and sub-categories through
 * SubCategories, which is given the chosen category id. subcategory_id and sub_categories are kept
 * as parallel lists whose entries share an index, and both are returned on back. onCreate must
 * create the views and subcategory_id before populateCategories reads them.
 */
package com.torlebex.f1rst.add_edit_business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.types.Place;

import java.util.ArrayList;
import java.util.HashMap;

public class EditCategories extends BaseActivity implements APIConnectionConstants {
    /**
     * Request codes that onActivityResult uses to tell a category pick from a sub-category pick.
     */
    private static final int ADD_CATEGORY = 1;
    private static final int ADD_SUB_CATEGORY = 2;
    private LayoutInflater inflater;
    private RelativeLayout chosen_category,add_category,add_subcategory;
    private LinearLayout sub_categories_layout;
    private ImageFetcher mImageFetcher;
    /**
     * Set only when a new category is picked on this screen. If the existing one is kept, it stays
     * null and no "category" extra is returned.
     */
    private HashMap<String, String> category;

    private int count=1;

    private Place place;
    /**
     * Entry i here is the id of sub_categories entry i. The delete handlers rely on this to remove
     * the same index from both lists.
     */
    private ArrayList<String> subcategory_id;
    private ArrayList<HashMap<String, String>> sub_categories;
    private ImageView delete_category;
    private String category_name,category_image,category_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_categories);
        ((TextView)findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.categories));
        place = (Place)getIntent().getSerializableExtra("place");
        chosen_category = (RelativeLayout)findViewById(R.id.chosen_category);
        add_category = (RelativeLayout)findViewById(R.id.add_category);
        add_subcategory = (RelativeLayout)findViewById(R.id.add_subcategory);
        delete_category = (ImageView)findViewById(R.id.delete_category);
        sub_categories_layout = (LinearLayout)findViewById(R.id.sub_categories_layout);
        subcategory_id =new ArrayList<String>();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageFetcher = Utils.getImageFetcher(EditCategories.this);
        populateCategories();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picking a category hides the add row, shows the chosen row and reveals the
        // add-subcategory row. The map uses the same keys as place.category ("id", "name",
        // "dark-62"), so the caller can store it directly.
        if(requestCode == ADD_CATEGORY && resultCode == Activity.RESULT_OK){
            category_name = data.getStringExtra("name");
            category_image = data.getStringExtra("image");
            category_id = data.getStringExtra("id");
            chosen_category.setVisibility(View.VISIBLE);
            add_category.setVisibility(View.GONE);
            ((TextView)chosen_category.findViewById(R.id.category_name)).setText(category_name);
            mImageFetcher.loadImage(category_image, (ImageView) chosen_category.findViewById(R.id.category_image));
            add_subcategory.setVisibility(View.VISIBLE);
            category = new HashMap<String, String>();
            category.put("id",category_id);
            category.put("name",data.getStringExtra("name"));
            category.put("dark-62",data.getStringExtra("image"));
        }
        if(requestCode == ADD_SUB_CATEGORY && resultCode == Activity.RESULT_OK){
                // The new sub-category is appended to both lists so their indexes stay aligned.
                // sub_categories was already set from place in populateCategories.
                subcategory_id.add(data.getStringExtra("id"));
                HashMap<String, String> sub_cat = new HashMap<String, String>();
                sub_cat.put("id", data.getStringExtra("id"));
                sub_cat.put("name", data.getStringExtra("name"));
                sub_categories.add(sub_cat);
                RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.sub_categories_item, null);
                if (view != null) {
                    TextView name = (TextView) view.findViewById(R.id.subcategory_name);
                    name.setText(data.getStringExtra("name"));
                    ImageView delete_subcategory = (ImageView)view.findViewById(R.id.delete_subcategory);
                    // The id is tagged on the delete icon so its click handler can find the
                    // entry's position.
                    delete_subcategory.setTag(data.getStringExtra("id"));
                    view.setTag(data.getStringExtra("id"));
                    delete_subcategory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is a linear search for the tagged id. For example, with ids
                            // ["7","9"] and tag "9" the index is 1, and entry 1 is removed from
                            // both lists. The row is only hidden, not removed from the layout.
                            int index=0;
                            for(int i=0; i< subcategory_id.size();i++){
                               if( ((String) v.getTag()).equals(subcategory_id.get(i))){
                                   index = i;
                                   break;
                               }
                            }
                            subcategory_id.remove(index);
                            sub_categories.remove(index);
                            ((RelativeLayout) v.getParent()).setVisibility(View.GONE);
                        }
                    });
                    sub_categories_layout.setVisibility(View.VISIBLE);
                    sub_categories_layout.addView(view);
                }
            }
        }

    private void populateCategories(){
        // The existing category is prefilled, and category_id is set from it so sub-categories can
        // be added without picking again.
        if(place.category!=null){
            category_id = place.category.get("id");
            add_category.setVisibility(View.GONE);
            chosen_category.setVisibility(View.VISIBLE);
            ((TextView)chosen_category.findViewById(R.id.category_name)).setText(place.category.get("name"));
            mImageFetcher.loadImage(place.category.get("dark-62"), (ImageView) chosen_category.findViewById(R.id.category_image));
        }
        // Deleting only swaps the two rows back. category_id and category keep their values.
        delete_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen_category.setVisibility(View.GONE);
                add_category.setVisibility(View.VISIBLE);
            }
        });
        // This is the same list object as place.sub_categories, so additions and removals change
        // the place's own list, which is also what is returned.
        sub_categories = place.sub_categories;
        for(int i=0; i<sub_categories.size();i++){
            HashMap<String, String> data = sub_categories.get(i);
            subcategory_id.add(data.get("id"));
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.sub_categories_item, null);
            if (view != null) {
                TextView name = (TextView) view.findViewById(R.id.subcategory_name);
                name.setText(data.get("name"));
                ImageView delete_subcategory = (ImageView)view.findViewById(R.id.delete_subcategory);
                delete_subcategory.setTag(data.get("id"));
                view.setTag(data.get("id"));
                delete_subcategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index=0;
                        for(int i=0; i< subcategory_id.size();i++){
                            if(((String) v.getTag()).equals(subcategory_id.get(i))){
                                index = i;
                                break;
                            }
                        }
                        subcategory_id.remove(index);
                        sub_categories.remove(index);
                        ((RelativeLayout)v.getParent()).setVisibility(View.GONE);
                    }
                });
                sub_categories_layout.setVisibility(View.VISIBLE);
                sub_categories_layout.addView(view);
            }
        }
    }
    /**
     * Handles click on the back button; returns the chosen categories.
     */
    public void onBackClick(View v) {
      // The id list is always returned. category and sub_categories are added only when non-null.
      Intent returnIntent = new Intent();
      returnIntent.putExtra("all_categories", subcategory_id);
        if(category!=null){
            returnIntent.putExtra("category", category);
        }
        if(sub_categories!=null){
            returnIntent.putExtra("sub_categories", sub_categories);
        }

        setResult(RESULT_OK, returnIntent);
        EditCategories.this.finish();
    }

    @Override
    public void onBackPressed() {
        // This builds the same result as onBackClick, so the hardware back key also delivers the
        // edits as RESULT_OK instead of a cancel.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("all_categories", subcategory_id);
        if(category!=null){
            returnIntent.putExtra("category", category);
        }
        if(sub_categories!=null){
            returnIntent.putExtra("sub_categories", sub_categories);
        }

        setResult(RESULT_OK, returnIntent);
        EditCategories.this.finish();
        super.onBackPressed();
    }

    public void onAddCategoryClick(View view){
        Intent i = new Intent(EditCategories.this, AddBusinessCategories.class);
        startActivityForResult(i, ADD_CATEGORY);
    }
    public void onAddSubCategoryClick(View view){
        // SubCategories needs the parent category id, passed as "id". Without it, a toast asks the
        // user to choose a category first.
        if(category_id != null){
        Intent i = new Intent(EditCategories.this, SubCategories.class);
        i.putExtra("id", category_id);
        startActivityForResult(i, ADD_SUB_CATEGORY);
        }
        else {
            Toast.makeText(EditCategories.this,getResources().getString(R.string.choose_category),Toast.LENGTH_LONG).show();
        }
    }
}
