/*
 * Custom RelativeLayout that lays out seven channel tiles as a hexagon: one larger tile in the
 * centre and six around it. Tile sizes come from the phone width and shrink in onMeasure when the
 * view is short. Callers run initView to add the tiles, then setData, which fills them from the
 * channel list in rotating batches of seven; each further setCurrentBatch call moves to the next
 * batch. Tapping a tile toggles its channel's chosen flag, shows or hides its iv_icon and plays a
 * scale animation.
 */
package com.talrolor.presenter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.utils.AnimUtils;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.xxtt.R;

import java.util.List;

public class XXTTChoiceChannelPresenter extends RelativeLayout implements View.OnClickListener{
    private Context context;
    private View centerView;
    private int phoneWidth;
    private int centerlength;
    private int otherlength;
    private List<XXTT_ChannelModel.ChannelsBean> channels;
    private int currentBatch = 0;

    public XXTTChoiceChannelPresenter(Context context) {
        super(context);
        this.context = context;
        init();
    }
    public XXTTChoiceChannelPresenter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }
    public XXTTChoiceChannelPresenter(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        init();
    }
    private void init(){

        initSize();
    }

    private void initSize(){
        phoneWidth = AppUtils.getPhoneWidth(context);

        // Scales a 375-wide design to the phone. A 1080 px width gives a 308 px centre tile
        // (1080*107/375 = 308.16) and 288 px outer tiles.
        centerlength = (int)(phoneWidth * 107.0/375.0);
        otherlength = (int)(phoneWidth * 100.0/375.0);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caps the centre tile at 107/307 of the measured height. For a 614 px height that is 214,
        // and outer tiles become 214*100/107 = 200. Sizes only ever shrink here; tiles built in
        // initView use whatever sizes apply at that moment.
        int centerHeiLength = (int)(getMeasuredHeight()*107.0/307.0);
        if(centerHeiLength<centerlength){
            centerlength = centerHeiLength;
            otherlength = centerlength*100/107;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    public void initView(){

        // Child index equals slot index: 0 is the centred tile and 1 to 6 are placed by
        // getPosition. setCurrentBatch relies on this through getChildAt.
        for (int i=0;i<7;i++){
            View view= inflate(context,R.layout.xxtt_choice_channel_item, null);
            LayoutParams lp;
            if(i==0){
                centerView = view;
                lp = new LayoutParams(centerlength,centerlength);
                lp.addRule(CENTER_IN_PARENT);
            }else{
                lp = new LayoutParams(otherlength,otherlength);
                double[] position = getPosition(i);
                view.setX((float) position[0]);
                view.setY((float) position[1]);
            }
            view.setLayoutParams(lp);
            view.setOnClickListener(this);
            addView(view);
        }
    }

    public void setData(List<XXTT_ChannelModel.ChannelsBean> channels){
        this.channels = channels;
        setCurrentBatch();
    }

    /**
     * initView must have run first, otherwise getChildAt returns null. The list index wraps at the
     * end: with 10 channels the first call fills 0 to 6 and the next fills 7, 8, 9, 0, 1, 2, 3.
     * Lists shorter than seven repeat channels, and a null bean leaves its tile unchanged.
     */
    public void setCurrentBatch(){
        if(channels==null||channels.size()==0){
            return;
        }
        for (int i=0;i<7;i++){
            if(channels.size()<=currentBatch){
                currentBatch = 0;
            }
            XXTT_ChannelModel.ChannelsBean bean = channels.get(currentBatch++);
            if(bean!=null){
                View childAt = getChildAt(i);
                childAt.setTag(bean);
                ((TextView)childAt.findViewById(R.id.tv_type)).setText(bean.getName());
                ImageLoaderUtil.showPic((ImageView)childAt.findViewById(R.id.iv_channel_icon),bean.getCover());
                childAt.findViewById(R.id.iv_icon).setVisibility(bean.isChoose() == true?VISIBLE:INVISIBLE);
            }
        }
    }

    // Top-left corner of the item at the given slot on a hexagon around the center view
    public double[] getPosition(int position){
        // Both halves are computed with integer division. A width of 0 falls back to half the
        // phone width, but a height of 0 has no fallback, so tiles sit around y = 0.
        float centerX = getMeasuredWidth()/2;
        float centerY = getMeasuredHeight()/2;

        if(centerX==0){
            centerX = phoneWidth/2;
        }
        // The centre-to-centre distance is the mean of the two tile sizes plus 14dp. With tiles of
        // 107 and 100 and a 42 px result from dip2px(14), it is 103 + 42 = 145. shortSide is 145/2
        // = 72 (integer halving), and longSide is 72*sqrt(3), about 124.7.
        int distence = (centerlength+otherlength)/2+ DipToPx.dip2px(14);
        double shortSide = distence/2;
        double longSide = distence/2*Math.sqrt(3);

        double distenceX = 0;
        double distenceY = 0;
        // Slot 1 is straight up, 2 upper right, 3 lower right, 4 straight down, 5 lower left and 6
        // upper left; any other slot stays at the centre.
        switch (position){
            case 1:
                distenceY = -distence;
                break;
            case 2:
                distenceX = longSide;
                distenceY = -shortSide;
                break;
            case 3:
                distenceY = shortSide;
                distenceX = longSide;
                break;
            case 4:
                distenceY = distence;
                break;
            case 5:
                distenceY = shortSide;
                distenceX = -longSide;
                break;
            case 6:
                distenceY = -shortSide;
                distenceX = -longSide;
                break;
        }
        double itemCenterX = centerX+distenceX;
        double itemCenterY = centerY+distenceY;
        // Converts the tile centre to its top-left corner by subtracting half the outer tile size,
        // which is halved as an integer.
        double [] position1={itemCenterX-otherlength/2,itemCenterY- otherlength /2};
        return position1;
    }

    @Override
    public void onClick(View v) {
        // Only tiles filled by setCurrentBatch carry a bean tag; other tiles ignore taps.
        XXTT_ChannelModel.ChannelsBean bean = (XXTT_ChannelModel.ChannelsBean) v.getTag();
        if(bean!=null){
            // Flips the flag on the bean object in the list passed to setData, so the caller's
            // list sees the change.
            bean.setChoose(!bean.isChoose());
            v.findViewById(R.id.iv_icon).setVisibility(bean.isChoose() == true?VISIBLE:INVISIBLE);
            AnimUtils.smallToBigerAnimation(v).start();
        }
    }
}
