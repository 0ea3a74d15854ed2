package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.main.category.CategoryFragment;

/**
 * 课程百科: the course categories, opened by the router's "category" action from the main tabs.
 * It only hosts CategoryFragment, whose back button closes it.
 */
public class CategoryActivity extends BaseFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CategoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_category_fragment_container, new CategoryFragment()).commit();
        }
    }
}
