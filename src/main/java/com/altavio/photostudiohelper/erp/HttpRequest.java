/*
 * Holds the ERP server's endpoint URLs as constants, plus static builders that produce the
 * parameter map for each call. Each builder creates a new HashMap, puts its arguments under the
 * server's field names and returns the map. Callers pair a map with the matching URL constant;
 * nothing in this class sends a request. Values are typed Object, so int arguments go into the map
 * as boxed Integer values.
 */
package com.altavio.photostudiohelper.erp;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    /**
     * Every constant uses the same host, under either a /home/ or an /app/ path. Some constants
     * have no same-named builder, and some builders, such as query_orderpath, takeUpReserve and
     * reserveResidue, have no same-named constant.
     */
    public static final String allProduct = "https://erp.example/index.php/home/products/query";

    public static final String spotQuery = "https://erp.example/index.php/home/spot/query";

    public static final String taoxiType = "https://erp.example/index.php/home/Category/query";

    public static final String clientFrom = "https://erp.example/index.php/home/customerSource/query";

    public static final String billing = "https://erp.example/index.php/home/newtrade/openBill";

    public static final String paySuccess = "https://erp.example/index.php/home/PayTrade/payment";

    public static final String myWork = "https://erp.example/index.php/home/mywork/mywork";

    public static final String resultslist = "https://erp.example/index.php/home/record/query";

    public static final String VIP_cardinfo = "https://erp.example/index.php/app/vip/info";

    public static final String VipcardList = "https://erp.example/index.php/home/member/query";

    public static final String create_order_remember = "https://erp.example/index.php/app/vip/find_info";

    public static final String reservation = "https://erp.example/index.php/home/order/order_id";

    public static final String VIP_newcard = "https://erp.example/index.php/app/vip/open";

    public static final String VIP_consume = "https://erp.example/index.php/app/vip/detail";

    public static final String VIP_topup = "https://erp.example/index.php/app/vip/cz";

    public static final String payQuery = "https://erp.example/index.php/home/PayCode/query";

    public static final String todayFinance = "https://erp.example/index.php/home/todayfinance/query";

    public static final String financeStatistics = "https://erp.example/index.php/home/monthfinance/query";

    public static final String query_orderlist = "https://erp.example/index.php/home/query/index";

    public static final String query_orderdetail = "https://erp.example/index.php/home/query/detail";

    public static final String query_set = "https://erp.example/index.php/home/set/get_taoxi";

    public static final String customerList = "https://erp.example/index.php/app/kehu/lst";

    public static final String customerLabelList = "https://erp.example/index.php/app/kehu/index";

    public static final String customerInfo = "https://erp.example/index.php/app/kehu/detail";

    public static final String deleteCustomerInfo = "https://erp.example/index.php/app/kehu/delete_user";

    public static final String editCustomerInfo = "https://erp.example/index.php/app/kehu/edit_kh";

    public static final String addCustomerInfo = "https://erp.example/index.php/app/kehu/add_user";

    public static final String trackResultList = "https://erp.example/index.php/app/kehu/result_list";

    public static final String trackRecordList = "https://erp.example/index.php/app/kehu/record_list";

    public static final String addTrackRecordList = "https://erp.example/index.php/app/kehu/add_record";

    public static final String todayAlertList = "https://erp.example/index.php/app/kehu/today_remind";

    public static final String getCustomerInfo = "https://erp.example/index.php/app/kehu/customer_info";

    public static final String alertDateSetting = "https://erp.example/index.php/app/kehu/set_remind";

    public static final String customerLabelListWithNewOrder = "https://erp.example/index.php/app/kehu/label_list";

    public static final String skb = "https://erp.example/index.php/home/skb/query";

    public static final String skb_query_section = "https://erp.example/index.php/home/skb/query_section";

    public static final String productOfSet = "https://erp.example/index.php/home/SetProducts/query_set_products";

    /**
     * Sends both filters as empty strings rather than leaving them out, so the server receives
     * type and name fields that are present but blank.
     */
    public static Map<String,Object> allProduct(){

        Map<String, Object> params = new HashMap<>();

        params.put("type", "");

        params.put("name", "");

        return params;
    }

    /**
     * setName is stored as given. A null argument becomes a null map value, because HashMap allows
     * null values.
     */
    public static Map<String,Object> productOfSet(String setName){

        Map<String, Object> params = new HashMap<>();

        params.put("name", setName);

        return params;
    }

    /**
     * Sends the search text under the key info.
     */
    public static Map<String,Object> getVipcardList(String info) {
        Map<String, Object> params = new HashMap<>();

        params.put("info", info);
        return params;
    }


    /**
     * Builds the open-bill form from 21 arguments. The single birthday argument is routed by type.
     * With type 0 it goes to baby_birth alongside the baby name, sex and calendar, and marry_time
     * is blank. With type 1 it goes to marry_time, and the four baby fields are blank. Any other
     * type adds none of these five keys. For example, type 1 with birthday "B" yields marry_time=B
     * and baby_name="".
     */
    public static Map<String,Object> billing(String guest, String mobile, String guest2, String mobile2, String set, String price,
                                             String msg, String productlist, String spot, String negative, String album,String category
            , String source,String vipnumber,String birthday,int type,String babyName,String babySex,String calendar,int belong,
                                             String labels
            ){

        Map<String, Object> params = new HashMap<>();

        // guest and mobile fill the male fields; guest2 and mobile2 fill the female fields.
        params.put("male_name",guest);

        params.put("male_phone",mobile);

        params.put("female_name",guest2);

        params.put("female_phone",mobile2);

        params.put("set",set);

        params.put("price",price);

        params.put("msg",msg);

        params.put("productlist",productlist);

        params.put("spot",spot);

        params.put("negative",negative);

        params.put("album",album);

        params.put("category",category);

        params.put("source",source);

        // vipnumber is sent under the plain key number.
        params.put("number",vipnumber);//客户给会员卡

        // type is put in the map as an Integer before the branches below read it.
        params.put("type",type);

        if(type==0) {

            params.put("baby_birth", birthday);//宝宝做生日和结婚时间

            params.put("baby_name",babyName);

            params.put("baby_sex",babySex);

            params.put("calendar",calendar);

            params.put("marry_time","");
        }

        if(1==type){

            params.put("baby_birth", "");//宝宝做生日和结婚时间

            params.put("baby_name","");

            params.put("baby_sex","");

            params.put("calendar","");

            params.put("marry_time",birthday);
        }

        // belong is boxed as an Integer; labels is sent as a single string.
        params.put("belong",belong);

        params.put("labels",labels);

        return params;

    }

    /**
     * number is optional: when it is null the key is left out entirely, whereas other builders
     * here put their arguments in whether or not they are null.
     */
    public static Map<String,Object> paySuccess(String type,String money,String trade_id,String number){

        Map<String, Object> params = new HashMap<>();

        params.put("type",type);

        params.put("money",money);

        params.put("trade_id",trade_id);

        if(number!=null) {

            params.put("number", number);

        }

        return params;

    }

    /**
     * todayFinance and financeStatistics build the same single-entry map of date. They differ only
     * in the URL the caller pairs them with.
     */
    public static Map<String,Object> todayFinance(String date){

        Map<String, Object> params = new HashMap<>();

        params.put("date",date);

        return params;

    }

    public static Map<String,Object> financeStatistics(String date){

        Map<String, Object> params = new HashMap<>();

        params.put("date",date);

        return params;

    }

    /**
     * The msg argument is sent under the key detail, not msg.
     */
    public static Map<String,Object> query_orderlist(String msg){

        Map<String, Object> params = new HashMap<>();

        params.put("detail",msg);

        return params;

    }

    /**
     * Builds guest and phone fields. No URL constant in this class shares this name.
     */
    public static Map<String,Object> query_orderpath(String guest,String phone){

        Map<String, Object> params = new HashMap<>();

        params.put("guest",guest);

        params.put("phone",phone);

        return params;

    }

    public static Map<String,Object> query_orderdetail(String id){

        Map<String, Object> params = new HashMap<>();

        params.put("id",id);

        return params;

    }

    /**
     * Builds the same single-entry date map as the finance builders.
     */
    public static Map<String,Object> myWork(String date){

        Map<String, Object> params = new HashMap<>();

        params.put("date",date);

        return params;

    }

    /**
     * Maps eight strings to reservation fields, renaming several of them: timeWithDay becomes
     * time, orderId becomes number, customerName becomes custome_name, taoXiName becomes
     * set_system and mobile becomes phone. type, day and sid keep their names.
     */
    public static Map<String,Object> takeUpReserve(String type,String day,String timeWithDay,String orderId,String customerName,
                                                   String taoXiName,String mobile,String sid){
        Map<String, Object> params = new HashMap<>();
        params.put("type",type);
        params.put("day",day);
        params.put("time",timeWithDay);
        params.put("number",orderId);
        params.put("custome_name",customerName);
        params.put("set_system",taoXiName);
        params.put("phone",mobile);
        params.put("sid",sid);
        return params;
    }

    /**
     * timeLine is sent under the key time_break.
     */
    public static Map<String,Object> reserveRecord(String type,String date,String timeLine){

        Map<String, Object> params = new HashMap<>();

        params.put("type",type);

        params.put("date",date);

        params.put("time_break",timeLine);

        return params;

    }

    /**
     * reserveResidue and reserveResidueByTimeLine build identical maps of date, sid and an Integer
     * type, so the server sees no difference between them.
     */
    public static Map<String,Object> reserveResidue(String sid, String date, int type){

        Map<String, Object> params = new HashMap<>();

        params.put("date",date);

        params.put("sid",sid);

        params.put("type",type);

        return params;

    }

    public static Map<String,Object> reserveResidueByTimeLine(String sid, String date, int type){

        Map<String, Object> params = new HashMap<>();

        params.put("date",date);

        params.put("sid",sid);

        params.put("type",type);

        return params;

    }

    public static Map<String,Object> resultslist(String date){

        Map<String, Object> params = new HashMap<>();

        params.put("date",date);

        return params;

    }

    /**
     * The page size is fixed at 10 through nums, and page is sent as given. labelIdArray is passed
     * as one string under label_id, not as a collection.
     */
    public static  Map<String,Object>  customerList(int page,String staffUid,String labelIdArray){

        Map<String, Object> params = new HashMap<>();

        params.put("page",page);

        params.put("staff_id",staffUid);

        params.put("label_id",labelIdArray);

        params.put("nums",10);

        return params;
    }

    public static Map<String,Object> customerInfo(String customerId){

        Map<String, Object> params = new HashMap<>();

        params.put("id",customerId);

        return params;
    }

    /**
     * customerId goes under public_id and bindInfoId under id. editCustomerInfo uses the same
     * pairing, while addCustomerInfo sends only public_id.
     */
    public static Map<String,Object> deleteCustomerInfo(String customerId,String bindInfoId){

        Map<String, Object> params = new HashMap<>();

        params.put("public_id",customerId);
        params.put("id",bindInfoId);

        return params;
    }

    public static Map<String,Object> editCustomerInfo(String customerId,String bindInfoId,String other,String name,String phone,
                                                      String birthday,String sex,String relationship){

        Map<String, Object> params = new HashMap<>();
        params.put("public_id",customerId);
        params.put("id",bindInfoId);
        params.put("other",other);
        params.put("name", name);
        params.put("phone", phone);
        params.put("birthday",birthday);
        params.put("sex",sex);
        params.put("relationship",relationship);
        return params;
    }

    /**
     * Same person fields as editCustomerInfo, but without id or other.
     */
    public static Map<String,Object> addCustomerInfo(String customerId,String name,String phone,
                                                   String birthday,String sex,String relationship){

        Map<String, Object> params = new HashMap<>();
        params.put("public_id",customerId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("birthday",birthday);
        params.put("sex",sex);
        params.put("relationship",relationship);
        return params;
    }

    /**
     * Returns an empty map that the caller can still add to, so nothing is sent beyond what a
     * caller puts in.
     */
    public static Map<String,Object> trackResultList(){

        return new HashMap<>();
    }

    public static Map<String,Object> trackRecordList(String customerID){

        Map<String, Object> params = new HashMap<>();
        params.put("id",customerID);
        return params;
    }

    /**
     * alertDateTime is sent under the key rtime.
     */
    public static Map<String,Object> addTrackRecordList(String customerID,String way,String result,String remark,String alertDateTime){

        Map<String, Object> params = new HashMap<>();
        params.put("id",customerID);
        params.put("way",way);
        params.put("result",result);
        params.put("remark",remark);
        params.put("rtime",alertDateTime);
        return params;
    }

    /**
     * Builds the same single-entry date map as myWork.
     */
    public static Map<String,Object> todayAlertList(String date){

        Map<String, Object> params = new HashMap<>();
        params.put("date",date);
        return params;
    }

    public static Map<String,Object> getCustomerInfo(String customerId){

        Map<String, Object> params = new HashMap<>();
        params.put("id",customerId);
        return params;
    }

    /**
     * The int argument is boxed and sent under the key time.
     */
    public static Map<String,Object> alertDateSetting(int dates){

        Map<String, Object> params = new HashMap<>();
        params.put("time",dates);
        return params;
    }

    /**
     * cardNumber becomes card_num, mobile becomes phone, dis becomes zk and remark becomes
     * remarks; name and sex keep their names.
     */
    public static  Map<String,Object> newCard(String cardNumber,String name,String sex,String mobile,
                                              String dis,String remark){

        Map<String, Object> params = new HashMap<>();
        params.put("card_num",cardNumber);
        params.put("name",name);
        params.put("sex",sex);
        params.put("phone",mobile);
        params.put("zk",dis);
        params.put("remarks",remark);
        return params;
    }

    public static  Map<String,Object> cardInfo(String cardNumber){

        Map<String, Object> params = new HashMap<>();
        params.put("card_num",cardNumber);
        return params;
    }

    /**
     * type is sent as an Integer under the key status.
     */
    public static  Map<String,Object> cardConsumeInfo(String cardNumber,int type){

        Map<String, Object> params = new HashMap<>();
        params.put("card_num",cardNumber);
        params.put("status",type);
        return params;
    }

    /**
     * money stays a string, so the caller controls its format.
     */
    public static  Map<String,Object> cardTopup(String cardNumber,String money){

        Map<String, Object> params = new HashMap<>();
        params.put("card_num",cardNumber);
        params.put("money",money);
        return params;
    }

    public static  Map<String,Object> rememberInfo(String phone,String type){

        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("type",type);
        return params;
    }

    /**
     * tradeid, type, date and time are all sent as strings under their own names.
     */
    public static  Map<String,Object> reservation(String tradeid, String  type, String date, String time){

        Map<String, Object> params = new HashMap<>();
        params.put("tradeid",tradeid);
        params.put("type",type);
        params.put("date",date);
        params.put("time",time);
        return params;
    }

    /**
     * Unlike most builders here, type is sent as an Integer, not a string.
     */
    public static  Map<String,Object> skb(String date, int  type){

        Map<String, Object> params = new HashMap<>();
        params.put("date",date);
        params.put("type",type);
        return params;
    }

    /**
     * Sends a date range. startDate goes under date, the same key skb uses for its single day, and
     * endDate goes under date2.
     */
    public static  Map<String,Object> skb_query_section(String startDate,String endDate, int type){

        Map<String, Object> params = new HashMap<>();
        params.put("date",startDate);
        params.put("date2",endDate);
        params.put("type",type);
        return params;
    }
}
