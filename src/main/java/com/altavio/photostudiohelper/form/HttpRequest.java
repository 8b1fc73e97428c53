/*
 * Holds the form module's endpoint URLs and static builders that pack request parameters into maps
 * keyed by the names the server reads. The builders share their names with the URL constants. Java
 * keeps fields and methods apart, so HttpRequest.createForm and HttpRequest.createForm(...) both
 * resolve. Nothing is shared between calls: each builder returns a new HashMap and stores its
 * arguments as given, nulls included.
 */
package com.altavio.photostudiohelper.form;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：表单模块 http请求配置</p>
 */
public class HttpRequest {

   public static final String formList = "https://forms.example/index.php/form/activity/form_list";// 表单列表
   /**
    * Unlike the other endpoints, systemFormList has no matching builder in this class.
    */
   public static final String systemFormList = "https://forms.example/index.php/form/activity/common_template";// 系统表单列表
   public static final String createForm = "https://forms.example/index.php/form/activity/create";// 创建表单
   public static final String updateForm = "https://forms.example/index.php/form/activity/update";// 修改表单
   public static final String formDetail = "https://forms.example/index.php/form/activity/form_detail";// 表单详情
   public static final String deleteForm = "https://forms.example/index.php/form/activity/form_delete"; // 删除表单

   /**
    * The three count endpoints live under /form/manage rather than /form/activity, and their
    * builders key the form as "activityId" or "formId" instead of "id".
    */
   public static final String countNumber = "https://forms.example/index.php/form/manage/activityCount"; // 表单统计
   public static final String countList = "https://forms.example/index.php/form/manage/enterList"; // 报名人列表
   public static final String countItemDetail = "https://forms.example/index.php/form/manage/enterDetail"; // 填写详情


    /**
     * 创建表单
     */
    public static Map<String, Object> createForm(String uid, String sid,
                                                 String activity_theme, String start_time,
                                                 String end_time, String is_shar,
                                                 String has_qrcode, String assembly) {
        // Keys are sent exactly as written, so renaming one changes what the server receives.
        // Create sends "has_qrcode", while updateForm sends "my_qrcode".
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("sid", sid);
        params.put("activity_theme", activity_theme);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        params.put("is_shar", is_shar);
        params.put("assembly", assembly);
        params.put("has_qrcode", has_qrcode);
        return params;
    }

    /**
     * 修改表单
     *
     * @param backgroud_path 封面图图片地址
     */
    public static Map<String, Object> updateForm(String id, String uid, String sid,
                                                 String activity_theme, String start_time,
                                                 String end_time, String is_shar,
                                                 String my_qrcode, String assembly,
                                                 String backgroud_path) {
        // Update differs from create by adding "id" to choose the form and "backgroud_path" for
        // the cover image.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("uid", uid);
        params.put("sid", sid);
        params.put("activity_theme", activity_theme);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        params.put("is_shar", is_shar);
        params.put("assembly", assembly);
        params.put("my_qrcode", my_qrcode);
        params.put("backgroud_path", backgroud_path);
        return params;
    }

    /**
     * 表单列表
     */
    public static Map<String, Object> formList(String uid, String sid, int num, int p, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("sid", sid);
        params.put("num", num);
        // The argument p goes out under the key "page", while num keeps its own name; both ints
        // are autoboxed to Integer in the map.
        params.put("page", p);
        params.put("type", type);
        return params;
    }

    /**
     * 表单详情
     */
    public static Map<String, Object> formDetail(String uid, String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("id", id);
        return params;
    }

    /**
     * 删除表单
     */
    public static Map<String, Object> deleteForm(String uid, String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("id", id);
        return params;
    }

    /**
     * 表单填写列表
     */
    public static Map<String, Object> countList(String id, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", id);
        params.put("page", page);
        // The page size is fixed at 10, so a caller asking for page 3 gets rows from the server's
        // third block of ten.
        params.put("page_size", 10);
        return params;
    }

    /**
     * 表单统计
     */
    public static Map<String, Object> countNumber(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", id);
        return params;
    }

    /**
     * Keys the id as "formId", unlike countNumber and countList, which use "activityId".
     */
    public static Map<String, Object> countItemDetail(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("formId", id);
        return params;
    }

}
