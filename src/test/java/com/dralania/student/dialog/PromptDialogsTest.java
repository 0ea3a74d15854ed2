package com.dralania.student.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.MedalModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** Invite code, version update, push and medal dialogs show what they are given and pass on what was chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromptDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void inviteCodeSubmitsTrimmedCodeAndRightButtonOnlyCloses() {
        final List<String> codes = new ArrayList<>();
        FillOutInviteCode dialog = new FillOutInviteCode(activity, R.style.MyTheme_Dialog, codes::add);
        dialog.show();
        dialog.editCode.setText(" AB12 ");
        dialog.findViewById(R.id.dialog_fillout_invitecode_txt_left).performClick();
        assertEquals("[AB12]", codes.toString());
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.dialog_fillout_invitecode_txt_right).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, codes.size());
    }

    @Test
    public void versionUpdateShowsVersionAndNotesKeepsLayoutTextForBlanks() {
        VersionUpdateDialog dialog = new VersionUpdateDialog(activity, R.style.MyTheme_Dialog);
        dialog.show();
        final boolean[] updated = {false};
        dialog.initData("3.2.0", "fixes", v -> updated[0] = true);
        TextView version = dialog.findViewById(R.id.dialog_update_txt_version);
        assertEquals("版本号:3.2.0", version.getText().toString());
        dialog.initData(" ", "", null);
        assertEquals("版本号:3.2.0", version.getText().toString());
        assertEquals("fixes", ((TextView) dialog.findViewById(R.id.dialog_update_txt_content)).getText().toString());
        dialog.findViewById(R.id.dialog_update_btn_ok).performClick();
        assertTrue(updated[0]);
        dialog.findViewById(R.id.dialog_update_btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checkPushOpensSettingsAndCloses() {
        CheckPushDialog dialog = new CheckPushDialog(activity, R.style.MyTheme_Dialog);
        dialog.show();
        dialog.findViewById(R.id.dialog_check_push_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.SETTINGS", started.getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tagsDialogListsEachLabelWithItsDescriptionAndCloses() {
        MedalModel medal = new MedalModel();
        medal.label = "金牌";
        medal.desc = "top teacher";
        medal.border_color = "#FF6C00";
        medal.text_color = "#333333";
        TagsDialog dialog = new TagsDialog(activity, new MedalModel[] {medal});
        dialog.show();
        LinearLayout container = dialog.findViewById(R.id.dialog_tags_container);
        assertEquals(2, container.getChildCount());
        assertEquals("金牌", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals("top teacher", ((TextView) container.getChildAt(1)).getText().toString());
        dialog.findViewById(R.id.dialog_tags_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
