/*
 * Response wrapper whose result payload is MaterialBaseResultModel. That payload holds login and
 * join flags, a header with share info, course info and a material block. The material block
 * describes one top-level entry, possibly a zip whose size is the total, and holds the
 * MaterialModel files beneath it. Counts are strings while sizes are doubles, so counts need
 * parsing before any arithmetic.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class MaterialListBaseModel extends
        BaseResultModel<MaterialListBaseModel.MaterialBaseResultModel>
        implements Serializable {

    /**
     * Static nested, so instances need no outer MaterialListBaseModel; the three model types
     * inside it are static for the same reason.
     */
    public static class MaterialBaseResultModel {

        /**
         * 课程信息
         */
        public static class MaterialListCourseInfoModel {
            public boolean is_end;
            public String number;
            public String course_number;
            public String detail_url;
            public String course_type;
            public String course_name;
            public String display_name;
            public String cover;
            public String course_url;
        }

        public static class MaterialListHeadInfoModel {
            public String title;
            public ShareInfoModel share_info;
        }

        public static class MaterialListMaterialInfoModel {

            public boolean has_more;
            public String type; // 空为课程资料；zip 压缩包；others 其他
            public boolean is_open;
            public String can_download_count;
            public String total_count;

            public boolean can_download;
            public String fid;
            public String name;
            // 文件大小，如果是课程资料是zip包，这里的总和大小
            public double size;
            public String local_path;

            public boolean can_preview;
            public String preview_url;
            public String image_url;

            /**
             * Left null unless assigned, so callers check for null before iterating.
             */
            public List<MaterialModel> material_list;

            /**
             * 文件列表数据：
             */
            public static class MaterialModel {

                public String name;
                // 显示是否是新资料
                public boolean is_new;
                // 是否开放
                public boolean is_open;

                public String fid;
                public String download_url;

                // 大小
                public double size;
                // {preview_url} 可以兼容image和网页 {download_url}附件下载路径，也可以配置preview_url
                public String preview_url;
                public String image_url;

                // 是否能够下载
                public boolean can_download;

                // 类型 zip 压缩包；others 其他；tag 只是资料标签 新的类型 video mp3 image
                public String type;

                // 下载状态
                public int state;

                public String local_path;

                /**
                 * 课程老师：普通课程或者直播课程
                 */
                public String source_type; // 普通课程：FILE；直播课程：LIVE

            }
        }

        /**
         * Both flags stay false unless set.
         */
        public boolean user_login_status;
        public boolean is_join;
        public MaterialListHeadInfoModel head_info;
        public MaterialListCourseInfoModel course_info;
        public MaterialListMaterialInfoModel material_info;

    }

}
