/*
 * Fills a header panel that sums up the ratings a teacher has received. It shows an average as
 * text and as a level image, a total count, and a count and progress bar for each of five score
 * levels. onCreate inflates the layout and binds the views. The two-argument constructor then
 * stores the AddtionalModel and calls setData, which reads every bound view, so binding must come
 * first. The context-only constructor sets no model and never calls setData, so the layout stays
 * as inflated.
 */
package com.dralania.student.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.AddtionalModel;
import com.dralania.student.util.TeacherLeavelUtil;

/**
 * 	老师的评价的接收评价的headview
 *
 */
public class CommentsMeGetHeadView extends BaseView {

	/**
	 * Holds the rating summary; it stays null when the view is built with the context-only
	 * constructor.
	 */
	private AddtionalModel model;
	
	private LinearLayout llStar;
	private ImageView imgAverage;
	private ProgressBar pro5;
	private ProgressBar pro4;
	private ProgressBar pro3;
	private ProgressBar pro2;
	private ProgressBar pro1;
	private TextView txtAverage;
	private TextView txtTotalPeople;
	private TextView proNum1;
	private TextView proNum2;
	private TextView proNum3;
	private TextView proNum4;
	private TextView proNum5;
	public CommentsMeGetHeadView(Context context,AddtionalModel model) {
		super(context);
		this.model = model;
		setData();
	}

	public CommentsMeGetHeadView(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.headview_meget_comments);
		initView();
	}
	
	private void initView(){
		imgAverage = (ImageView) findViewById(R.id.headview_meget_comments_img_average);
		txtAverage = (TextView) findViewById(R.id.headview_meget_comments_txt_average);
		txtTotalPeople = (TextView) findViewById(R.id.headview_meget_comments_txt_totalPeople);
		llStar = (LinearLayout) findViewById(R.id.headview_meget_comments_ll_star);
		pro1 = (ProgressBar) findViewById(R.id.headview_meget_comments_pro1);
		pro2 = (ProgressBar) findViewById(R.id.headview_meget_comments_pro2);
		pro3 = (ProgressBar) findViewById(R.id.headview_meget_comments_pro3);
		pro4 = (ProgressBar) findViewById(R.id.headview_meget_comments_pro4);
		pro5 = (ProgressBar) findViewById(R.id.headview_meget_comments_pro5);
		proNum1 = (TextView) findViewById(R.id.headview_meget_comments_pro_num1);
		proNum2 = (TextView) findViewById(R.id.headview_meget_comments_pro_num2);
		proNum3 = (TextView) findViewById(R.id.headview_meget_comments_pro_num3);
		proNum4 = (TextView) findViewById(R.id.headview_meget_comments_pro_num4);
		proNum5 = (TextView) findViewById(R.id.headview_meget_comments_pro_num5);
	}
	
	/**
	 * model and model.total_score must be non-null. average must parse as a number for
	 * Double.valueOf, such as "4.5", or the call throws before any text is set.
	 */
	private void setData(){
		TeacherLeavelUtil.setLeavel(imgAverage, Double.valueOf(model.average));
		txtAverage.setText(model.average);
		txtTotalPeople.setText(model.user_total_number);
		// Appending "" turns each count into text, so setText shows the number instead of treating
		// an int as a resource id.
		proNum1.setText(model.total_score.one+"");
		proNum2.setText(model.total_score.two+"");
		proNum3.setText(model.total_score.three+"");
		proNum4.setText(model.total_score.four+"");
		proNum5.setText(model.total_score.five+"");
		// Rates are fractions scaled to whole percent, and the cast truncates, so a rate of 0.257
		// gives progress 25.
		pro1.setProgress((int) (model.total_score.one_rate * 100.0F));
		pro2.setProgress((int) (model.total_score.two_rate * 100.0F));
		pro3.setProgress((int) (model.total_score.three_rate * 100.0F));
		pro4.setProgress((int) (model.total_score.four_rate * 100.0F));
		pro5.setProgress((int) (model.total_score.five_rate * 100.0F));
	}

}
