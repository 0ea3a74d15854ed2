package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CommentModel;
import com.dralania.student.model.CommentsPhotoModel;
import com.dralania.student.model.PhotoModel;
import com.dralania.student.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Course detail page: the photo gallery wraps around from two photos; the latest comments with stars and photos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CourseDetailAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void galleryScrollsEndlesslyOnlyFromTwoPhotos() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        PhotoModel first = new PhotoModel();
        PhotoModel second = new PhotoModel();
        assertEquals(1, new CourseDetailGalleryAdapter(context, new ArrayList<>(Arrays.asList(first))).getCount());
        CourseDetailGalleryAdapter two = new CourseDetailGalleryAdapter(context, new ArrayList<>(Arrays.asList(first, second)));
        assertEquals(Integer.MAX_VALUE, two.getCount());
        assertSame(second, two.getItem(7));
    }

    @Test
    public void commentRowShowsNameStarsAndOnlyItsPhotos() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        CommentModel comment = new CommentModel();
        comment.user = new UserModel();
        comment.user.display_name = "小明";
        comment.info = "老师很耐心";
        comment.stars_level = "0";
        comment.has_photo = "1";
        comment.photo_list = Arrays.asList(new CommentsPhotoModel());
        CommentModel plain = new CommentModel();
        plain.user = new UserModel();
        plain.stars_level = "0";
        plain.has_photo = "0";
        CourseDetailTeacherCommentAdapter adapter = new CourseDetailTeacherCommentAdapter(context, Arrays.asList(comment, plain));
        FrameLayout parent = new FrameLayout(context);
        View row = adapter.getView(0, null, parent);
        assertEquals("小明", ((TextView) row.findViewById(R.id.view_course_detail_index_new_comment_last_name)).getText().toString());
        assertEquals("老师很耐心", ((TextView) row.findViewById(R.id.view_course_detail_index_new_comment_last_content)).getText().toString());
        assertEquals(R.drawable.ic_star_zero_n,
                shadowOf(row.findViewById(R.id.view_course_detail_index_new_comment_last_face).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_course_detail_index_comment_last_comment_img_container).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_course_detail_index_comment_last_comment_img1).getVisibility());
        View plainRow = adapter.getView(1, null, parent);
        assertEquals(View.GONE, plainRow.findViewById(R.id.view_course_detail_index_comment_last_comment_img_container).getVisibility());
    }
}
