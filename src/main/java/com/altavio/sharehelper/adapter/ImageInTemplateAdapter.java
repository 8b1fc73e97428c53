/*
 * Shows a template's image URLs as square grid cells sized from the screen width minus
 * parentPadding. For each cell it checks Glide's photo disk cache for the full image, using a key
 * built from the URL and an empty signature. If the image is not cached and a thumbnail list of
 * the same size exists, it loads the full image with the matching thumbnail as a preview;
 * otherwise it loads the full image directly. Cell width is computed only when a cell view is
 * inflated, so setParentPadding must be called before the grid first lays out.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.signature.EmptySignature;
import com.altavio.photostudiohelper.sharehelper.R;
import com.cyriro.utils.DisplayUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.List;

/**
 * 模板图片适配器
 */

public class ImageInTemplateAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private List<String> list;
    private List<String>  thumbnailList;
    private Context context;
    private int windowWidth;
    /**
     * Width in dp subtracted from the screen width before it is split into three columns; 0 by
     * default.
     */
    private int parentPadding = 0;

    public void setParentPadding(int parentPadding) {
        this.parentPadding = parentPadding;
    }

    public ImageInTemplateAdapter(Context context, List<String> list, List<String> thumbnailList) {
        this.context = context;
        this.list = list;
        this.thumbnailList = thumbnailList;
        inflater = LayoutInflater.from(context);
        windowWidth = DisplayUtil.px2dip(context,context.getResources().getDisplayMetrics().widthPixels);
    }



    @Override
    public int getCount() {
        // A null list yields an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_imageview,null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_template);
            // With a 360 dp screen and padding 120, each cell is (360-120)/3 = 80 dp square.
            int width = DisplayUtil.dip2px(context,(windowWidth - parentPadding)/3);
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // 查看原图是否已有本地缓存
        DiskCache diskCache = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(context), 250 * 1024 * 1024);
        // The key depends only on the URL and an empty signature, so the lookup returns a File
        // only when an entry with the same digest is stored.
        Key key = new OriginalKey(list.get(position), EmptySignature.obtain());
        File cacheFile = diskCache.get(key);
        // A thumbnail is used only when both lists have the same size, so
        // thumbnailList.get(position) pairs with the right image. A null, empty or mismatched
        // thumbnail list falls to the direct load.
        if (cacheFile == null&&thumbnailList!=null&&!thumbnailList.isEmpty()&&thumbnailList.size()==list.size()) {
            // 本地没有缓存，使用缩略图
            DrawableRequestBuilder<String> thumbnailRequest = Glide.with(context).load(thumbnailList.get(position));
            // Both branches cache with DiskCacheStrategy.ALL, skip the fade animation, and show
            // default_image while loading and on error.
            Glide.with(context)
                    .load(list.get(position))
                    .error(R.drawable.default_image)
                    .placeholder(R.drawable.default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(thumbnailRequest)
                    .dontAnimate()
                    .into(holder.image);
        } else{
            // 使用加载原图
            Glide.with(context)
                    .load(list.get(position))
                    .error(R.drawable.default_image)
                    .placeholder(R.drawable.default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(holder.image);
        }
        return convertView;
    }

    /**
     * Both lists are replaced together so their sizes can be compared on the next bind.
     */
    public void updateView(List<String> list,List<String> thumbnailList) {
        this.list = list;
        this.thumbnailList = thumbnailList;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<String> getImageUrlList() {
        return list;
    }

    public String[] getImageUrlArray(){
        // A null list gives an empty array.
        String[] urlArr = new String[getCount()];
        for(int i=0;i<urlArr.length;i++){
            urlArr[i] = list.get(i);
        }
        return urlArr;
    }

    class ViewHolder{
        ImageView image;
    }

    /**
     * A cache key whose equality, hash and disk digest depend only on the URL and the signature.
     */
    private static class OriginalKey implements Key {
        private final String id;
        private final Key   signature;

        private OriginalKey(String id, Key signature) {
            this.id = id;
            this.signature = signature;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OriginalKey that = (OriginalKey) o;

            return id.equals(that.id) && signature.equals(that.signature);
        }

        @Override
        public int hashCode() {
            int result = id.hashCode();
            result = 31 * result + signature.hashCode();
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
            // The URL's UTF-8 bytes followed by the signature's own contribution form the digest
            // that names the cache entry.
            messageDigest.update(id.getBytes("UTF-8"));
            signature.updateDiskCacheKey(messageDigest);
        }
    }
}
