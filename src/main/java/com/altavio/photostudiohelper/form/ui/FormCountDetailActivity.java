/*
 * Shows the answers of one form entry, whose id arrives as the string extra "data", both on first
 * launch and when a new intent reaches an existing instance. getDetail posts the id and rebuilds
 * the shared list from the response's result array as key/value pairs, then hands the list to the
 * adapter. Entries with type 8 carry an array, which is joined into one multi-line string. Other
 * entries that have a type are used as plain strings, and entries without a type are skipped.
 */
package com.altavio.photostudiohelper.form.ui;

import android.content.Intent;
import android.widget.ListView;

import com.selvenor.http.HttpCallBack;
import com.altavio.photostudiohelper.form.HttpRequest;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.adapter.FormDetailItemAdapter;
import com.altavio.photostudiohelper.form.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.form.entity.FormInputInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormCountDetailActivity extends ToolBarBaseActivity  {

    List<FormInputInfoEntity> list;
    FormDetailItemAdapter adapter;
    private ListView listView;

    @Override
    protected int getLayout() {
        return R.layout.activity_form_count_detail;
    }

    @Override
    protected void initView() {
        initToolBar("详情");
        listView= (ListView) findViewById(R.id.listview);

    }

    @Override
    protected void initData() {
        list=new ArrayList<>();
        adapter=new FormDetailItemAdapter(this,list);
        listView.setAdapter(adapter);
        Intent intent=getIntent();
        if(intent!=null){
            String formId=intent.getStringExtra("data");
            getDetail(formId);


        }

    }

 /**
  * setIntent keeps later getIntent calls on the new id; the reload replaces the old rows because
  * getDetail clears the list first.
  */
 @Override
 protected void onNewIntent(Intent intent) {
  super.onNewIntent(intent);
  setIntent(intent);
  if(intent!=null){
   String formId=intent.getStringExtra("data");
   getDetail(formId);
  }
 }

    private void getDetail(String id) {

        HttpPost("https://api.example/index.php/form/manage/enterDetail",HttpRequest.countItemDetail(id),true,
                new HttpCallBack<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        Logger("表单详情："+response.toString());
                        // The list is cleared before parsing, so a parse error partway through
                        // leaves only the rows added before it.
                        list.clear();
                        try {
                            JSONObject baseJson=new JSONObject(response);
                            if(1==baseJson.getInt("code")){
                                JSONArray jsonArray=baseJson.getJSONArray("result");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    // Objects without a "type" field add no row at all.
                                    if(jsonObject.has("type")){
                                        if(jsonObject.getInt("type")==8){
                                            Logger("多选："+jsonObject.toString());
                                            String key=jsonObject.getString("key");
                                            JSONArray itemArray=jsonObject.getJSONArray("value");
                                            StringBuffer value=new StringBuffer();
                                            // Example: value ["A","B"] becomes "A\nB\n", with one
                                            // newline after each item, including the last.
                                            for(int j=0;j<itemArray.length();j++){
                                                String item=itemArray.getString(j);
                                                value.append(item+"\n");
                                            }
                                            FormInputInfoEntity formInputInfoEntity=new FormInputInfoEntity(key,value.toString());
                                            list.add(formInputInfoEntity);

                                        }
 else{
                                            Logger("非多选"+jsonObject.toString());
                                            String name=jsonObject.getString("key");
                                            // getString also turns a non-string value, such as a
                                            // number, into its text form instead of failing.
                                            String value=jsonObject.getString("value");
                                            FormInputInfoEntity formInputInfoEntity=new FormInputInfoEntity(name,value.toString());
                                            list.add(formInputInfoEntity);

                                        }


                                    }

                                }




                            }else {
                                // On a non-1 code the list stays empty and only the server message
                                // is shown.
                                Toast(baseJson.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs outside the try, so the adapter is refreshed even after a
                        // parse error.
                        adapter.updateView(list);

                    }

                });

    }


}
