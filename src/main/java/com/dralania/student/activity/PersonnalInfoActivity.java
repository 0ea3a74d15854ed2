/*
 * Shows and edits a student's profile: nickname, phone, real name, sex, birthday, home address,
 * avatar and a one-time invite code. The user model comes from the "userModel" intent extra or,
 * when that is absent, from the server, and setData copies it into the labels. Each row opens an
 * editor activity with a request code, or opens the birthday picker. onActivityResult writes the
 * returned value into its label and calls updateStudentInfo with a type code, which reads the
 * value back from that label and sends only that field. The avatar is first uploaded to get an id,
 * which is then sent as type 6, and each successful update marks the activity result as OK.
 */
package com.dralania.student.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.commonutils.commonutils.IOUtils;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.FillOutInviteCode;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.SharedPreferencesUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PersonnalInfoActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Image loader options built in initView: memory and disk caching, honouring EXIF orientation.
     */
    private DisplayImageOptions options;

    /**
     * Current profile; null until the intent extra or getData supplies it, so code reading it
     * before then must check for null.
     */
    private UserModel userModel;

    private ImageLoader imgLoader;

    private Button btnBack;

    private RelativeLayout reAvatarContainer, reNickNameContainer, reRealNameContainer, reSexContainer,
            reBirthContainer, reAddressContainer, rlInviteCode, rlPhone;

    private ImageView imgRealNameArrow;

    private TextView txtUserPhone, txtNickname, txtRealName, txtSex, txtBirth, txtHouseAddress;

    private ImageView imgAvatar;

    /**
     * Compressed JPEG written by saveBitmap and uploaded as the new avatar.
     */
    private File avatarFile;

    /**
     * Id returned by the avatar upload; updateStudentInfo sends it only when called with type 6.
     */
    private String avatarId;

    /**
     * Sex code set from the sex editor result: "1" for the label setData shows for code 1, "0" for
     * anything else.
     */
    private String sex = null;

    private String realTxt = null;
    
    /**
     * Prefix of the preference key, joined with the user's number, that records whether the points
     * dialog was already shown for that user.
     */
    private final String PERSON_TAG = "user_person_info_integral";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnal_info);

        initView();
        registerListener();
    }

    /**
     * Looks up every view, then either fills them from the passed model or starts a fetch; the
     * real-name row gets its listener from setReNameClickable, not from registerListener.
     */
    private void initView()
    {
        imgLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        
        userModel = (UserModel) getIntent().getSerializableExtra("userModel");
        btnBack = (Button) findViewById(R.id.activity_personnal_info_btn_btnBack);
        txtUserPhone = (TextView) findViewById(R.id.activity_personal_info_txt_phone);
        txtNickname = (TextView) findViewById(R.id.activity_personal_info_txt_nickname);
        txtUserPhone = (TextView) findViewById(R.id.activity_personal_info_txt_phone);
        txtRealName = (TextView) findViewById(R.id.activity_personal_info_txt_realname);
        txtSex = (TextView) findViewById(R.id.activity_personal_info_txt_sex);
        txtBirth = (TextView) findViewById(R.id.activity_personal_info_txt_birth);
        txtHouseAddress = (TextView) findViewById(R.id.activity_personal_info_txt_homeAddress);
        imgAvatar = (ImageView) findViewById(R.id.activity_personnal_info_img_avatar);
        reNickNameContainer = (RelativeLayout) findViewById(R.id.activity_personnal_info_nicknameContainer);
        reAvatarContainer = (RelativeLayout) findViewById(R.id.activity_personnal_info_avatarContainer);
        reRealNameContainer = (RelativeLayout) findViewById(R.id.activity_personnal_info_realNameContainer);
        reSexContainer = (RelativeLayout) findViewById(R.id.activity_personnal_info_sexContainer);
        reBirthContainer = (RelativeLayout) findViewById(R.id.activity_personnal_info_birthContainer);
        reAddressContainer = (RelativeLayout) findViewById(R.id.activity_personnal_info_addressContainer);
        imgRealNameArrow = (ImageView) findViewById(R.id.activity_personnal_info_img_realNameArrow);
        rlInviteCode = (RelativeLayout) findViewById(R.id.activity_personnal_info_rl_inviteCode);
        rlPhone = (RelativeLayout) findViewById(R.id.activity_personnal_info_phoneContainer);
        // With no model extra the labels stay empty until the fetch answers.
        if (userModel == null)
        {
            getData();
        }
        else
        {
            setData();
        }
    }
    
    /**
     * get all data by request
     */
    private void getData()
    {
        // Sends an update request with every field null and takes the user from the reply, so the
        // same endpoint is used to load the profile.
        StudentAppApi.updateStudentInfo(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), null, null, null, null, null, null, new ApiListener() {
            
            @Override
            public void onSuccess(Object obj, String result)
            {
                ResultModel model = (ResultModel) obj;
                userModel = model.result.user;
                setData();
            }
            
            @Override
            public void onFailed(int result, String info)
            {
                // On failure userModel stays null, so setReNameClickable leaves the real-name row
                // editable.
                showToast(info);
                setReNameClickable();
            }
        });
    }
    
    /**
     * set data to view
     */
    private void setData()
    {
        // Runs first so the real-name row's clickability follows the loaded model's auth flags.
        setReNameClickable();
        txtNickname.setText(userModel.nickname);
        txtUserPhone.setText(userModel.mobile);
        txtRealName.setText(userModel.realname);
        // Only codes "0" and "1" get a label; any other value leaves the sex label as it was.
        if (userModel.sex.equals("0"))
        {
            txtSex.setText("女");
        }
        if (userModel.sex.equals("1"))
        {
            txtSex.setText("男");
        }

        txtBirth.setText(userModel.birthday);
        txtHouseAddress.setText(userModel.location_addr);

        // Passes the stored avatar URL with 104 by 104 to ImageUtil.handleImageUrl before loading
        // it into the avatar view.
        imgLoader.displayImage(ImageUtil.handleImageUrl(userModel.avatar_url, 104, 104),
                imgAvatar, options);
        // The invite-code row is shown only for users who have not used a code; fillOutInviteCode
        // hides it again on success.
        if(!userModel.have_been_used_invite_code){
            rlInviteCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits a dash-separated date into its parts, so "Y-03-09" gives the three strings "Y", "03"
     * and "09"; blank input returns null instead of an array.
     */
    private String[] splitBirthday(String birth)
    {
        String[] para = null;
        if (!StringUtils.isBlank(birth))
        {
            para = birth.split("-");
        }
        return para;
    }

    private void registerListener()
    {
        btnBack.setOnClickListener(this);
        reNickNameContainer.setOnClickListener(this);
        reAvatarContainer.setOnClickListener(this);
        reSexContainer.setOnClickListener(this);
        reBirthContainer.setOnClickListener(this);
        reAddressContainer.setOnClickListener(this);
        rlInviteCode.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Request codes here must match the cases in onActivityResult: 0 nickname, 2 real name, 3
        // sex, 5 address, 110 avatar; the birthday uses managed dialog id 100 instead of an
        // activity.
        switch (v.getId())
        {
        // click to back
        case R.id.activity_personnal_info_btn_btnBack:
            finish();
            break;
        // click to modify nickname
        case R.id.activity_personnal_info_nicknameContainer:
            Intent nickNameIntent = new Intent(this, EditTextActivity.class);
            nickNameIntent.putExtra("title", "用户昵称");
            nickNameIntent.putExtra("value", txtNickname.getText().toString().trim());
            // Caps the nickname editor at 8 characters.
            nickNameIntent.putExtra("maxLength", 8);
            startActivityForResult(nickNameIntent, 0);
            break;
        // click to modify a new header image
        case R.id.activity_personnal_info_avatarContainer:
            Intent avatarIntent = new Intent(this, TakePhotoActivity.class);
            startActivityForResult(avatarIntent, 110);
            break;
        // click to modify phone number
        case R.id.activity_personnal_info_phoneContainer:
            // The phone row does nothing until a model is loaded, because the next step needs the
            // current number and its internal-mobile flag.
            if (userModel != null)
            {
                ModifyPhoneFirstStepActivity.start(this, userModel.mobile, userModel.is_internal_mobile);
            }
            break;
        // click to modify real name
        case R.id.activity_personnal_info_realNameContainer:
            Intent realNameIntent = new Intent(this, EditTextActivity.class);
            realNameIntent.putExtra("title", "真实姓名");
            realNameIntent.putExtra("value", txtRealName.getText().toString().trim());
            startActivityForResult(realNameIntent, 2);
            break;
        // click to modify gender
        case R.id.activity_personnal_info_sexContainer:
            Intent sexIntent = new Intent(this, ChooseSexActivity.class);
            startActivityForResult(sexIntent, 3);
            break;
        // click to modify birthday
        case R.id.activity_personnal_info_birthContainer:
            // Managed dialog: the activity calls onCreateDialog only the first time for id 100 and
            // reuses that dialog afterwards, so the initial date comes from the model as it was on
            // the first open.
            showDialog(100);
            break;
        // click to modify home address
        case R.id.activity_personnal_info_addressContainer:
            Intent addressIntent = new Intent(this, EditTextActivity.class);
            addressIntent.putExtra("title", "家庭住址");
            addressIntent.putExtra("value", txtHouseAddress.getText().toString().trim());
            startActivityForResult(addressIntent, 5);
            break;
        // click to fill out invite code
        case R.id.activity_personnal_info_rl_inviteCode:
            FillOutInviteCode dialog = new FillOutInviteCode(this, R.style.MyTheme_Dialog,
                    new FillOutInviteCode.OnFillOutInviteCodeListener() {
                        
                        @Override
                        public void onFillOutClick(String inviteCode)
                        {
                            fillOutInviteCode(inviteCode);
                        }
                    });
            dialog.show();
            
            break;
        default:
            break;
        }
    }
    
    /**
     * fill out invitecode
     * 
     * @param code
     */
    private void fillOutInviteCode(final String code){
        // The progress dialog stays up until one of the two callbacks dismisses it.
        showProgressDialog();
        StudentAppApi.useInviteCode(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), code, new ApiListener() {
            
            @Override
            public void onSuccess(Object obj, String result)
            {
                ResultModel model = (ResultModel) obj;
                dismissProgressDialog();
                rlInviteCode.setVisibility(View.GONE);
                
                showToast(model.message);
            }
            
            @Override
            public void onFailed(int result, String info)
            {
                dismissProgressDialog();
                // Code 7001 gets a modal message dialog with a single dismiss button; every other
                // failure only shows the server's text as a toast.
                if(result == 7001){
                    final DialogUtils dialogUtils = new DialogUtils(PersonnalInfoActivity.this, R.style.MyTheme_Dialog);
                    dialogUtils.show();
                    dialogUtils.initCustemView(null, "邀请码错误或您输入的邀请码已失效", "知道了", new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v)
                        {
                            dialogUtils.dismiss();
                        }
                    }, null, null, null, null);
                }else{
                    showToast(info);
                }
            }
        });
    }

    @Deprecated
    @Override
    @SuppressLint("SimpleDateFormat")
    protected Dialog onCreateDialog(int id)
    {
        DatePickerDialog dialog = null;
        switch (id)
        {
        case 100:
            // Without a stored birthday the picker opens on today, taken by formatting now as
            // "yyyy-MM-dd" and slicing it at the same offsets as a stored value.
            if (userModel == null || userModel.birthday == null || userModel.birthday.equals(""))
            {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                String dateString1 = dateFormat1.format(new Date());
                dialog = new DatePickerDialog(this, onDateSetListener, Integer
                        .valueOf(dateString1.subSequence(0, 4).toString()), Integer
                        .valueOf(dateString1.subSequence(5, 7).toString()) - 1, Integer
                        .valueOf(dateString1.substring(8, 10)));
                // The deprecated Date constructor adds 1900 to its year argument, so the earliest
                // pickable day is the first day of 1901; the latest is the current moment.
                dialog.getDatePicker().setMinDate(new Date(1, 0, 1).getTime());
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
            else
            {
                // A stored birthday must be at least 10 characters in "yyyy-MM-dd" form with
                // two-digit month and day, since offsets 0-4, 5-7 and 8-10 are parsed as integers;
                // DatePicker months are zero-based, so month "03" becomes index 2.
                dialog = new DatePickerDialog(this, onDateSetListener,
                        Integer.valueOf(userModel.birthday.subSequence(0, 4).toString()),
                        Integer.valueOf(userModel.birthday.subSequence(5, 7).toString()) - 1,
                        Integer.valueOf(userModel.birthday.substring(8, 10)));
                dialog.getDatePicker().setMinDate(new Date(1, 0, 1).getTime());
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }

            break;
        default:
            break;
        }
        return dialog;
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @SuppressLint("SimpleDateFormat")
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // monthOfYear is zero-based, so one is added back; the parts are not padded here, so
            // month index 2 and day 9 give "Y-3-9".
            String text = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            String time = handleTime(text);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cl = Calendar.getInstance();
            try
            {
                // Parsing the padded string gives midnight of the chosen day, which is then
                // compared against the current time.
                cl.setTime(dateFormat.parse(time));
                long c_birth = cl.getTimeInMillis();
                if (c_birth > System.currentTimeMillis())
                {
                    showToast("请选择正确的年龄");
                }
                else
                {
                    txtBirth.setText(time);
                    // The label must be set before this call because type 4 reads the birthday
                    // from txtBirth.
                    updateStudentInfo(4);
                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Needs at least three dash-separated parts; pads a one-digit month or day with a leading
     * zero, so "Y-3-9" becomes "Y-03-09" while two-digit parts stay as they are.
     */
    private String handleTime(String time)
    {
        String[] arry = time.split("-");
        if (arry[1].length() == 1)
        {
            arry[1] = "0" + arry[1];
        }
        if (arry[2].length() == 1)
        {
            arry[2] = "0" + arry[2];
        }
        time = arry[0] + "-" + arry[1] + "-" + arry[2];
        return time;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        switch (requestCode)
        {
        case 0:
            if (resultCode == RESULT_OK)
            {
                // Compares with the label's value before this edit, so any change sends a request.
                boolean nicknameChanged = !txtNickname.getText().toString().equals(data.getStringExtra("value"));
                txtNickname.setText(data.getStringExtra("value"));
                if (nicknameChanged)
                {
                    // Type 0 reads the nickname back from the label, which was just updated.
                    updateStudentInfo(0);
                }
            }
            break;
        case 1:
            if (resultCode == RESULT_OK)
            {
                txtUserPhone.setText(data.getStringExtra("value"));
            }
            break;
        case 2:
            if (resultCode == RESULT_OK)
            {
                boolean realNameChanged = !txtRealName.getText().toString().equals(data.getStringExtra("value"));
                txtRealName.setText(data.getStringExtra("value"));
                if (realNameChanged)
                {
                    updateStudentInfo(2);
                }
            }
            break;
        case 3:
            if (resultCode == RESULT_OK)
            {
                // The chooser returns the display label itself; the sex request is sent on every
                // OK result, even when the choice did not change.
                txtSex.setText(data.getStringExtra("sex"));
                if (txtSex.getText().toString().equals("男"))
                {
                    sex = "1";
                }
                else
                {
                    sex = "0";
                }
                // updateStudentInfo derives its own code from the label rather than from the sex
                // field.
                updateStudentInfo(3);
            }
            break;
        case 4:
            if (resultCode == RESULT_OK)
            {
                txtBirth.setText(data.getStringExtra("value"));
                if (!txtBirth.getText().toString().equals(userModel.birthday))
                {
                }
            }
            break;
        case 5:
            if (resultCode == RESULT_OK)
            {
                boolean addressChanged = !txtHouseAddress.getText().toString().equals(data.getStringExtra("value"));
                txtHouseAddress.setText(data.getStringExtra("value"));
                if (addressChanged)
                {
                    updateStudentInfo(5);
                }
            }
            break;
        case 100:
            getData();
            break;
        case 110:
            // 获取相片路径
            if (resultCode == RESULT_OK)
            {
                // The image at img_path is decoded, then re-encoded to the cache file before
                // anything is shown or sent.
                String path = data.getStringExtra("img_path");
                bitmap = getLoacalBitmap(path);
                avatarFile = saveBitmap(bitmap);
                // When the JPEG could not be written, both the preview and the upload are skipped.
                if (avatarFile == null)
                {
                    break;
                }
                imgAvatar.setImageBitmap(bitmap);
                showProgressDialog();
                // Two requests run in sequence: the file upload returns an id, and only then does
                // updateStudentInfo send that id with the profile.
                AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), avatarFile,
                        new ApiListener() {

                            @Override
                            public void onSuccess(Object obj, String result)
                            {
                                ResultModel model = (ResultModel) obj;
                                // Stored in the field because updateStudentInfo reads the avatar
                                // id from avatarId, not from a parameter.
                                avatarId = model.result.id;
                                updateStudentInfo(6);
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFailed(int result, String info)
                            {
                                showToast(info);
                                dismissProgressDialog();
                            }
                        });
            }
            break;
        default:
            break;
        }
    }

    /**
     * convert bitmap to a new file
     * 
     * @param bitmap
     * @return
     */
    private File saveBitmap(Bitmap bitmap)
    {
        // Writes to one fixed file, cacheUploadPic.jpg under .dralania/Images/ in external
        // storage, so each new avatar replaces the previous file.
        File dir = null;
        dir = new File(Environment.getExternalStorageDirectory() + "/.dralania/Images/");
        if (false == dir.exists())
        {
            try
            {
                // mkdirs reports failure by its return value, which is not checked; a directory
                // that still does not exist then shows up as a FileNotFoundException below and a
                // null result.
                dir.mkdirs();
            }
            catch (Exception ex)
            {

            }
        }
        File cacheImageFile = new File(Environment.getExternalStorageDirectory()
                + "/.dralania/Images/", "cacheUploadPic.jpg");
        if (cacheImageFile.exists())
        {
            cacheImageFile.delete();
        }
        FileOutputStream bos;
        try
        {
            bos = new FileOutputStream(cacheImageFile);
            // Re-encodes the bitmap as JPEG at quality 60 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bos.flush();
            bos.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }

        // Returns null above if the write failed.
        return cacheImageFile;
    }

    /**
     * Decodes the whole image file at full resolution; returns null when the file cannot be opened
     * or BitmapFactory cannot decode it, and closes the stream in every case.
     */
    public static Bitmap getLoacalBitmap(String url)
    {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            IOUtils.closeSilently(fis);
        }
        return bitmap;
    }

    /**
     * set real name clickable
     */
    private void setReNameClickable()
    {
        // With no model or no auth block the row stays editable with its arrow; otherwise
        // is_realname_edit switches the click listener and the arrow on or off together.
        if (userModel != null && userModel.user_info_auth != null)
        {
            if (userModel.user_info_auth.is_realname_edit)
            {
                reRealNameContainer.setOnClickListener(this);
                imgRealNameArrow.setVisibility(View.VISIBLE);
            }
            else
            {
                // Removing the listener makes the row ignore taps, while the label still shows the
                // current name.
                reRealNameContainer.setOnClickListener(null);
                imgRealNameArrow.setVisibility(View.GONE);
            }
        }
        else
        {
            reRealNameContainer.setOnClickListener(this);
            imgRealNameArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * update user info
     */
    private void updateStudentInfo(int type)
    {
        // Only the field for the given type is filled from its label and the rest stay null; the
        // server call receives them in the order real name, nickname, birthday, sex, address,
        // avatar id, and a type with no case, such as 1, sends all nulls.
        String realNameInfo = null;
        String nickNameInfo = null;
        String birthdayInfo = null;
        String sexInfo = null;
        String addressInfo = null;
        String avatarIdInfo = null;
        switch (type)
        {
        case 0:
            nickNameInfo = txtNickname.getText().toString();
            break;
        case 2:
            realNameInfo = txtRealName.getText().toString();
            break;
        case 3:
            // Maps the label back to the code setData used: the label shown for "1" gives "1",
            // anything else gives "0".
            if (txtSex.getText().toString().equals("男"))
            {
                sexInfo = "1";
            }
            else
            {
                sexInfo = "0";
            }
            break;
        case 4:
            birthdayInfo = txtBirth.getText().toString();
            break;
        case 5:
            addressInfo = txtHouseAddress.getText().toString();
            break;
        case 6:
            avatarIdInfo = avatarId;
            break;
        default:
            break;
        }
        showProgressDialog();
        StudentAppApi.updateStudentInfo(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), realNameInfo, nickNameInfo, birthdayInfo, sexInfo, addressInfo, avatarIdInfo, new ApiListener() {

            @Override
            public void onSuccess(Object obj, String result)
            {
                dismissProgressDialog();
                final ResultModel model = (ResultModel) obj;
                showToast(model.message);
                // The points dialog appears only when the stored flag for this user is not 100,
                // the account has points (has_integral), and the profile is now fully complete
                // (profile_integrity 100).
                if (SharedPreferencesUtil.cerateShare(PersonnalInfoActivity.this).readInt(
                        PERSON_TAG + model.result.user.number) != 100
                        && model.result.user.has_integral
                        && model.result.user.profile_integrity == 100)
                {// 获得积分
                    final DialogUtils dialog = new DialogUtils(PersonnalInfoActivity.this,
                            R.style.MyTheme_Dialog);
                    dialog.show();
                    dialog.setMessGravity(Gravity.CENTER);
                    dialog.initCustemView(null, model.result.user.integral_desc, null, null, "我知道了",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v)
                                {
                                    dialog.dismiss();
                                }
                            }, "去领取", new View.OnClickListener() {

                                @Override
                                public void onClick(View v)
                                {
                                    dialog.dismiss();
                                    // The claim button closes the dialog and opens the
                                    // server-supplied integral_url through BJActionUtil.
                                    BJActionUtil.sendToTarget(
                                            PersonnalInfoActivity.this,
                                            model.result.user.integral_url);
                                }
                            });
                    // Saving 100 under PERSON_TAG plus the user's number means the dialog appears
                    // only once per user on this device, even if the user closes it without
                    // claiming.
                    SharedPreferencesUtil.cerateShare(PersonnalInfoActivity.this).saveInt(
                            PERSON_TAG + model.result.user.number, 100);
                }
                // Tells the activity that started this one that the profile changed; it is set on
                // each successful update, not on failures.
                setResult(RESULT_OK);
            }

            @Override
            public void onFailed(int result, String info)
            {
                dismissProgressDialog();
                showToast(info);
            }
        });

    }
}
