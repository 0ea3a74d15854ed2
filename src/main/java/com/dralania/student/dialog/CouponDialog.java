/*
 * Presents a coupon notice with a title, body text and two buttons: one only cancels, the other
 * opens the given URL in MyWebViewActivity and then cancels. Texts passed to the constructor are
 * stored and applied once the layout is set in onCreate. Any cancel finishes the host activity
 * when it is a DialogContainerActivity.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dralania.student.R;
import com.dralania.student.activity.DialogContainerActivity;
import com.dralania.student.webview.MyWebViewActivity;

public class CouponDialog extends Dialog {

    private Context context;

    /**
     * Title and content are Buttons in this layout, but only their text is set here.
     */
    private Button title;
    private Button content;
    private Button ikonw;
    private Button checkdetail;

    /**
     * Passed on unchanged as the intent extra when the detail button is tapped.
     */
    private String url;

    private String txtTitle;
    private String txtContent;


    public CouponDialog(Context context) {
        super(context, R.style.MyTheme_Dialog);
        this.context = context;
    }

    public CouponDialog(Context context, String txtTitle, String txtContent, String url) {
        super(context, R.style.MyTheme_Dialog);
        this.context = context;
        this.txtTitle = txtTitle;
        this.txtContent = txtContent;
        this.url = url;
    }

    /**
     * Stores the text and shows it once the view exists. initView calls this with the stored text,
     * so a null title leaves the layout's own text.
     */
    public CouponDialog setTitle(String title) {
        this.txtTitle = title;
        if (this.title != null && title != null)
            this.title.setText(title);
        return this;
    }

    /**
     * Follows the same store-then-apply rule as setTitle.
     */
    public CouponDialog setContent(String content) {
        this.txtContent = content;
        if (this.content != null && content != null)
            this.content.setText(content);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon);
        setCanceledOnTouchOutside(true);
        // initView must follow setContentView, since it looks up views from that layout.
        initView();
    }

    private void initView() {
        title = ((Button) findViewById(R.id.dialog_coupon_title));
        content = ((Button) findViewById(R.id.dialog_coupon_content));
        ikonw = ((Button) findViewById(R.id.dialog_coupon_iknow));
        checkdetail = ((Button) findViewById(R.id.dialog_coupon_checkdetail));
        // These calls are what move constructor text into the freshly bound views.
        setTitle(txtTitle);
        setContent(txtContent);
        ikonw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        checkdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity from the stored context, with the URL under the extra key
                // "URL".
                Intent intent = new Intent(context, MyWebViewActivity.class);
                intent.putExtra("URL", url);
                context.startActivity(intent);
                // Cancels after starting the activity, so a DialogContainerActivity host finishes
                // too.
                cancel();
            }
        });

        this
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (context instanceof DialogContainerActivity)
                            ((DialogContainerActivity) context).finish();
                    }
                });
    }
}
