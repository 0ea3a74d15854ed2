package com.dralania.student;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.DipToPx;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

/**
 * Base of the share cards shown by PicShareActivity. A subclass fills llContainer and calls
 * setQrCode last; the card is then drawn into an image file whose path getPath() returns, and
 * event COURSE_AND_COMMENT_SHARE_PIC_PATH tells the activity with tag "success" or "fail".
 * A long press on the card (showDialog) offers to save it to the album.
 */
public class ShareBaseFragment extends BaseFragment {

    protected Context context;
    protected String courseNumber;
    protected String courseType;
    protected String commentId;
    protected LinearLayout llContainer;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    private String path;
    private Bitmap cardBitmap;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** Path of the card image, or null while it is not made yet. */
    public String getPath() {
        return path;
    }

    /** Draws the QR code of url into imageView, then makes the card image once it is laid out. */
    protected void setQrCode(ImageView imageView, String url) {
        int size = DipToPx.dip2px(context, 100);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            postPath("fail");
            return;
        }
        llContainer.post(new Runnable() {
            @Override
            public void run() {
                makeCard();
            }
        });
    }

    private void makeCard() {
        try {
            Bitmap bitmap = Bitmap.createBitmap(llContainer.getWidth(), llContainer.getHeight(), Bitmap.Config.ARGB_8888);
            llContainer.draw(new Canvas(bitmap));
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File file = new File(dir, "share_card_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            cardBitmap = bitmap;
            path = file.getAbsolutePath();
            postPath("success");
        } catch (Exception e) {
            postPath("fail");
        }
    }

    private void postPath(String tag) {
        MyEventBusType event = new MyEventBusType(MyEventBusType.COURSE_AND_COMMENT_SHARE_PIC_PATH);
        event.addParmas("tag", tag);
        EventBus.getDefault().post(event);
    }

    /** Long press on the card: offers to save the card image to the album. */
    protected void showDialog(LinearLayout container) {
        if (cardBitmap == null) {
            return;
        }
        new AlertDialog.Builder(context).setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), cardBitmap, "share_card", null);
                showToast(uri != null ? "已保存到相册" : "保存失败");
            }
        }).show();
    }
}
