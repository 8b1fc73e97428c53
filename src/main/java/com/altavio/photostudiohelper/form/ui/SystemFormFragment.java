/*
 * Shows a paged grid of form templates loaded from the server, with a locally built "blank
 * template" entry always placed first after a page-1 response. Pull-to-refresh resets `page` to 1
 * and load-more increments it. Both then call `getSystemFormList`, whose callback uses `page` to
 * decide whether to replace or append `dataList`, which indicator to stop, and whether to roll the
 * counter back. Tapping the blank entry opens `CreateFormActivity` empty. Tapping any other entry
 * fetches that form's detail, turns the JSON into a `FormEntity` with its element list, and opens
 * the editor with it as the "data" extra.
 */
package com.altavio.photostudiohelper.form.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.cyriro.fragment.BaseFragment;
import com.selvenor.canrefreshlayout.CanPullGridView;
import com.selvenor.canrefreshlayout.CanPullLayout;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.form.HttpRequest;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.adapter.SystemFormAdapter;
import com.altavio.photostudiohelper.form.entity.FormEntity;
import com.altavio.photostudiohelper.form.entity.SystemFormEntity;
import com.altavio.photostudiohelper.form.widget.element.ElementEntity;
import com.altavio.photostudiohelper.form.widget.element.FormElementView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemFormFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CanPullLayout.OnLoadMoreListener {

    CanPullLayout canPullLayout;
    CanPullGridView gridView;
    SystemFormAdapter adapter;

    /**
     * Same list instance handed to the adapter, so grid positions index it directly; after any
     * page-1 response, index 0 holds the placeholder.
     */
    private List<SystemFormEntity> dataList;
    /**
     * One-based page number sent with each list request; it is decremented again when a load-more
     * request does not succeed.
     */
    private int page = 1;
    /**
     * Set from the response count on success and compared with `page` to enable load-more;
     * starting at 1 keeps load-more off until a response says there are more pages.
     */
    private int maxPage = 1;

    @Override
    protected int getLayout() {
        return R.layout.fragment_system_form;
    }

    @Override
    protected void initView() {
        canPullLayout = (CanPullLayout) findViewById(R.id.canpulllayout);
        gridView = (CanPullGridView) findViewById(R.id.gridview);
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<>();
        adapter = new SystemFormAdapter(getActivity(), dataList);
        gridView.setAdapter(adapter);
        // Queued on the layout rather than run directly, so the refreshing indicator and first
        // request start once the view is processing its message queue.
        canPullLayout.post(new Runnable() {
            @Override
            public void run() {
                page = 1;
                canPullLayout.setRefreshing(true);
                getSystemFormList();
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        canPullLayout.setOnRefreshListener(this);
        canPullLayout.setOnloadMoreListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemFormEntity systemFormEntity = dataList.get(position);
                if (systemFormEntity != null) {
                    // The id "empty" marks the locally inserted placeholder, which has no server
                    // detail to fetch.
                    if (TextUtils.equals("empty",systemFormEntity.getId()) ){
                        startActivity(new Intent(getActivity(),CreateFormActivity.class));
                    }else{
                        getFormDetail(systemFormEntity.getId());
                    }
                }
            }
        });
    }

    private void getFormDetail(String id) {
        // On code 1 the "result" string becomes a `FormEntity` and the editor opens; any other
        // code shows the server message, and malformed JSON shows a parse-failure toast.
        HttpPost("https://studio.example/index.php/form/activity/form_detail", HttpRequest.formDetail(getUID(), id), true, new HttpCallBack<String>() {

            @Override
            protected void onSuccess(String response) {
                Logger("活动表单详情：" + response);
                try {
                    JSONObject baseJson = new JSONObject(response);
                    if (1 == baseJson.getInt("code")) {
                        String formEntityJson = baseJson.getString("result");
                        Logger("实体数据：" + formEntityJson);
                        FormEntity formEntity = parseJsonToEntity(formEntityJson);
                        startToEditForm(formEntity);
                    }else {
                        Toast(baseJson.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast("解析表单详情失败，请重试！");
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getSystemFormList();
    }

    @Override
    public void onLoadMore() {
        // The page counter is sent, decides whether the next response appends or replaces, and
        // which indicator onFinished stops.
        page = page + 1;
        getSystemFormList();
    }

    private void startToEditForm(FormEntity formEntity) {
        Intent intent = new Intent(getActivity(), CreateFormActivity.class);
        intent.putExtra("data", formEntity);
        startActivity(intent);
    }

    private void getSystemFormList() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // The only parameter is the page number, so the same endpoint serves both refresh and
        // load-more.
        HttpPost("https://studio.example/index.php/form/activity/common_template", params, false, new HttpCallBack<ResponseModel<List<SystemFormEntity>>>() {

            // Per-request flag, set only when the response code is 1; `onFinished` reads it to
            // undo a load-more increment that produced no data.
            private boolean loaded = false;

            @Override
            protected void onSuccess(ResponseModel<List<SystemFormEntity>> response) {
                Logger("系统表单：" + response.toString());
                // Cleared before the code is checked, so a failed refresh leaves only the
                // placeholder in the grid.
                if (page == 1) {
                    dataList.clear();
                }
                if (1 == response.getCode()) {
                    // The response count is taken as the total number of pages.
                    maxPage = response.getCount();
                    loaded = true;
                    if (response.getResult()!=null) {
                        dataList.addAll(response.getResult());
                    }
                } else {
                    Toast(response.getMessage());
                }

                // The placeholder is built fresh and inserted at index 0 with page 1, including
                // after an error code, so the grid is never empty.
                SystemFormEntity empty = new SystemFormEntity();
                empty.setId("empty");
                empty.setActivity_theme("空白模板");
                empty.setCommon_img("");
                if (page == 1) {
                    dataList.add(0,empty);
                }
                // The adapter is refreshed on every response, including error responses.
                adapter.updateView(dataList);
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                // Page 1 came from an initial load or pull-to-refresh, so the refresh spinner is
                // stopped; any higher page came from load-more.
                if (page == 1) {
                    canPullLayout.setRefreshing(false);
                } else {
                    canPullLayout.setLoadMoreComplete();
                }

                // Example: on page 1, load-more sets `page` to 2; if that request fails, `page`
                // returns to 1, so the next load-more asks for page 2 again instead of skipping
                // it.
                if (!loaded && page > 1) {
                    page = page - 1;
                }

                // With `maxPage` 3, load-more stays enabled on pages 1 and 2 and is switched off
                // once page 3 has loaded.
                canPullLayout.setCanLoadMore(page < maxPage);
            }
        });
    }

    /**
     * Gson fills the top-level form fields, then the "assembly" array is walked by hand. Each
     * item's "attr" object becomes an `ElementEntity`, its int flags become booleans, and its
     * "elementType" code becomes an enum. A `JSONException` stops the walk, and the entity keeps
     * only the elements parsed before it; a missing "assembly" gives an empty list.
     */
    private FormEntity parseJsonToEntity(String json) {
        FormEntity formEntity = new Gson().fromJson(json, FormEntity.class);
        List<ElementEntity> entityList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(json).getJSONArray("assembly");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);
                JSONObject attr = jobj.getJSONObject("attr");
                ElementEntity elementEntity = new Gson().fromJson(jobj.getString("attr"), ElementEntity.class);

                // Any non-zero value counts as true; when the key is absent, whatever Gson set is
                // kept.
                if (attr.has("isNeedful")) {
                    int isNeedful = attr.getInt("isNeedful");
                    elementEntity.setNeedful(0 != isNeedful);
                }
                if (attr.has("isMulti")) {
                    int isMulti = attr.getInt("isMulti");
                    elementEntity.setMulti(0 != isMulti);
                }
                // Seat codes 1, 2 and 3 map to left, center and right gravity; any other code
                // leaves the Gson-parsed value untouched.
                if (attr.has("seat")) {
                    int seat = attr.getInt("seat");
                    if (1 == seat){
                        elementEntity.setSeat(Gravity.LEFT);
                    }else if (2==seat){
                        elementEntity.setSeat(Gravity.CENTER);
                    }else if (3==seat){
                        elementEntity.setSeat(Gravity.RIGHT);
                    }
                }
                // `getInt` throws when "elementType" is missing, which ends the loop through the
                // catch below.
                elementEntity.setElementType(getElementType(jobj.getInt("elementType")));
                entityList.add(elementEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        formEntity.setElementList(entityList);
        return formEntity;
    }


    /**
     * Maps the server's numeric element codes 1 to 13 onto editor element types; any other code
     * returns null.
     */
    private FormElementView.ElementType getElementType(int tag) {
        FormElementView.ElementType elementType = null;
        switch (tag) {
            case 1:
                elementType = FormElementView.ElementType.NAME;
                break;
            case 2:
                elementType = FormElementView.ElementType.MOBILE;
                break;
            case 3:
                elementType = FormElementView.ElementType.E_MAIL;
                break;
            case 4:
                elementType = FormElementView.ElementType.ADDRESS;
                break;
            case 5:
                elementType = FormElementView.ElementType.PHONE;
                break;
            case 6:
                elementType = FormElementView.ElementType.INPUT;
                break;
            case 7:
                elementType = FormElementView.ElementType.RADIO_BUTTON;
                break;
            case 8:
                elementType = FormElementView.ElementType.MULTI_RADIO_BUTTON;
                break;
            case 9:
                elementType = FormElementView.ElementType.SPINNER;
                break;
            case 10:
                elementType = FormElementView.ElementType.DATE;
                break;
            case 11:
                elementType = FormElementView.ElementType.TIME;
                break;
            case 12:
                elementType = FormElementView.ElementType.TEXT;
                break;
            case 13:
                elementType = FormElementView.ElementType.TITLE;
                break;
            default:
                break;
        }
        return elementType;
    }
}
