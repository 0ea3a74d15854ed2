package com.dralania.student.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoVideosModel;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TeacherInfoImagesPagerAdapter extends PagerAdapter {
    private ImageLoader mImageLoader;
    private Activity act;
    private List<TeacherInfoVideosModel> roundList;
    private DisplayImageOptions options;
    
    /**
     * Filled once in the constructor, so getCount keeps the size the list had at that time even if
     * roundList changes later.
     */
    private List<String> topimageList = new ArrayList<String>();

    public TeacherInfoImagesPagerAdapter(Activity act,List<TeacherInfoVideosModel> roundList) {
        this.act = act;
        this.roundList = roundList;
        
        for(TeacherInfoVideosModel json :roundList){
        	String img = json.img;
			topimageList.add(img);
        }

        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();
		mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return topimageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Identity mapping: a page position and a list index are the same number.
     */
    public int getPosition(int position) {
        return position;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Passing null makes getView inflate a new page on every call, so its recycling branch is
        // never reached from here.
        View view = null;
        view = getView(position, view, container);

        container.addView(view);
        return view;
    }

    public View getView(final int position, View view, ViewGroup container) {

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.viewpager_item, null);
            holder = new ViewHolder();

            holder.iv = (ImageView) view.findViewById(R.id.image);
            holder.btn_play = (Button) view.findViewById(R.id.btn_play);
            
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String img = topimageList.get(getPosition(position));

        mImageLoader.displayImage(topimageList.get(getPosition(position)), holder.iv, options);
        if(img.startsWith("drawable://")){
        	holder.btn_play.setVisibility(View.GONE);
        }else{
        	holder.btn_play.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				 // position is captured as final, so the click always opens the play_url of
    				 // the model at this page's index in roundList.
    				 Intent intent = new Intent(act,MyWebViewActivity.class);
    				 intent.putExtra("URL", roundList.get(position).play_url);
    				 act.startActivity(intent);
    			}
    		});
        }
        
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	container.removeView((View) object);
    }


    private static class ViewHolder {
    	Button btn_play;
        ImageView iv;
    }
    
}
