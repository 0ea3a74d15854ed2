/*
 * Shows the total and free space of the app's save directory as two labels and a bar whose right
 * margin tracks the free share of the screen width. Every constructor runs init, which inflates
 * layout_storage_space into this frame, reads the screen width, binds the views, resolves the path
 * through StorageUtil and then calls refresh. refresh reads the file system again through StatFs
 * on each call, so calling it later updates the figures.
 */
package com.dralania.student.view;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.util.StorageUtil;

import java.math.BigDecimal;

public class StorageSpaceBar extends FrameLayout {

    /**
     * Raw StatFs figures from the last fetchSize; byte totals are the block size times a block
     * count.
     */
    private long mBlockSize;
    private long mTotalCount;
    private long mSurplusCount;

    private String mStoragePath;

    private TextView mTotal;
    private TextView mSurplus;
    private ViewGroup.MarginLayoutParams mPercentLayoutParams;

    /**
     * Screen width in pixels, the full range the bar's right margin is scaled against.
     */
    private int mDeviceWidth;

    public StorageSpaceBar(Context context) {
        super(context);
        init();
    }

    public StorageSpaceBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StorageSpaceBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void refresh() {
        fetchSize();

        long total = mBlockSize * mTotalCount;
        long surplus = mBlockSize * mSurplusCount;

        mTotal.setText("总空间" + handleSpace(total));
        mSurplus.setText("剩余" + handleSpace(surplus));

        // Free bytes over total bytes, times the screen width. With 8 GB free of 32 GB on a
        // 1080-pixel screen, the right margin is 270 pixels.
        int marginRight = (int) (surplus * 1.0 / (total * 1.0) * mDeviceWidth);
        // The margin is changed in place on the layout params kept since initView, so
        // requestLayout is needed for it to take effect. An unchanged value skips the layout pass.
        if (mPercentLayoutParams.rightMargin != marginRight) {
            mPercentLayoutParams.rightMargin = marginRight;
            findViewById(R.id.layout_storage_space_percent).requestLayout();
        }

    }

    private void init() {
        // Order matters: the children must be inflated before initView looks them up, and the
        // width and path must be set before refresh uses them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_storage_space, this);

        fetchDeviceWidth();

        initView();

        initPath();

        refresh();

    }

    // Formats a byte count as KB, MB or GB with one decimal place
    private String handleSpace(long space) {
        String result;
        // Integer division first truncates to whole kilobytes. 1536 bytes gives 1 and shows
        // "1.0KB". 5368709120 bytes gives 5242880 KB, which exceeds 1048576 and shows "5.0GB".
        // Exactly 1048576 KB stays in the MB branch as "1024.0MB".
        double size = space / 1024;
        double level1 = 1024 * 1024;
        double level2 = 1024;

        if (size > level1) {
            BigDecimal bd = new BigDecimal(size / level1);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            result = bd + "GB";
        } else if (size > level2) {
            BigDecimal bd = new BigDecimal(size / level2);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            result = bd + "MB";
        } else {
            BigDecimal bd = new BigDecimal(size);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            result = bd + "KB";
        }

        return result;
    }

    private void initView() {
        mTotal = (TextView) findViewById(R.id.layout_storage_space_total);
        mSurplus = (TextView) findViewById(R.id.layout_storage_space_surplus);
        mPercentLayoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.layout_storage_space_percent).getLayoutParams();
    }

    private void initPath() {
        mStoragePath = StorageUtil.getSaveDirector(MyApplication.getInstance());
    }

    private void fetchSize() {
        StatFs statFs = new StatFs(mStoragePath);

        // The long-returning StatFs methods exist from API level 18. Older releases use the int
        // versions, whose results are widened to long here.
        if (Build.VERSION.SDK_INT >= 18) {
            mBlockSize = statFs.getBlockSizeLong();
            mTotalCount = statFs.getBlockCountLong();
            mSurplusCount = statFs.getAvailableBlocksLong();
        } else {
            mBlockSize = statFs.getBlockSize();
            mTotalCount = statFs.getBlockCount();
            mSurplusCount = statFs.getAvailableBlocks();
        }

    }

    private String formatSize(long size) {
        return Formatter.formatFileSize(getContext(), size);
    }

    private void fetchDeviceWidth() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        mDeviceWidth = dm.widthPixels;
    }
}
