/*
 * Shows blog content in a list where each row holds several cells side by side, one per id in
 * cellResId. getView sizes the cells from the screen width and inflates the row layout once,
 * caching its child views in a ViewHolder kept as the row's tag. It then fills each cell from the
 * row's CellDatas with the title, first shop name, NEW icon, publish date and thumbnail; the
 * thumbnail is loaded through HttpImageCacheManager. Taps reach the parent ListView through
 * AdapterOnClickListener as item clicks carrying the content's indexOf value, because isEnabled
 * turns off the rows themselves. Empty slots are hidden and their listener is disabled with -1.
 */
package com.seldezo.androidstudiotemplate.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.R;
import com.seldezo.androidstudiotemplate.base.EFCellAdapter;
import com.apparelweb.libv2.net.HttpImageCacheManager;
import com.apparelweb.libv2.util.Log;
import com.apparelweb.libv2.util.NewStatusManager;
import com.apparelweb.libv2.util.S3ImageUrl;
import com.apparelweb.libv2.view.drampicker.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class BlogCellAdapter extends EFCellAdapter<ContentData> {

    private static final String TAG = "BlogCellAdapter";

    /**
     * NEWアイコンの表示とその処理
     * @note 処理機能の詳細は呼び出し元で決める
     */
    public interface NewStatusHandler
    {
        /**
         * Called with the content id of each cell on every bind; returning true shows that cell's
         * NEW icon.
         */
        boolean isNew(String itemId);
    }

    /**
     * One listener per cell, created at inflation and reused across binds; getView rewrites
     * position each time. The parent must be a ListView, because onClick casts it.
     */
    public static class AdapterOnClickListener implements View.OnClickListener {
        public int position;
        private ViewGroup parent;
        public AdapterOnClickListener(ViewGroup parent) {
            this.parent = parent;
        }
        @Override
        public void onClick(View v) {
            // A negative position marks an empty slot (getView sets -1), so taps on hidden cells
            // are dropped.
            if (this.position >= 0) {
                ((ListView) this.parent).performItemClick(v, this.position, v.getId());
            }
        }
    }

    /**
     * Arrays are sized by mCellResId.length, and index i always refers to cell i of the row. It is
     * an inner class because it reads the adapter's mCellResId.
     */
    public class ViewHolder {
        public ViewGroup[] cell;
        public ImageView[] thumb;
        public ImageView[] logo;
        public ImageView[] category;
        public TextView[] title;
        public TextView[] shop;
        public TextView[] date;
        public ImageView[] newIcon;
        public AdapterOnClickListener[] listener;
        public ViewHolder() {
            this.cell = new ViewGroup[mCellResId.length];
            this.thumb = new ImageView[mCellResId.length];
            this.logo = new ImageView[mCellResId.length];
            this.category = new ImageView[mCellResId.length];
            this.title = new TextView[mCellResId.length];
            this.shop = new TextView[mCellResId.length];
            this.date = new TextView[mCellResId.length];
            this.newIcon = new ImageView[mCellResId.length];
            this.listener = new AdapterOnClickListener[mCellResId.length];
        }
    }
    private LayoutInflater mInflater;
    private int mResource;
    private HttpImageCacheManager mHICM;
    /**
     * Shared across getView calls; it formats in the device's default time zone.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private NewStatusHandler mHandler;
    private NewStatusManager mNewMan;
    private int[] mCellResId;
    /**
     * This padding is counted once per row. Both padding values are multiplied by the display
     * scale in getView.
     */
    private static final int LIST_ROW_PADDING = 8;
    /**
     * This padding is counted once per cell.
     */
    private static final int CELL_PADDING_AND_MARGIN = 8;
    /**
     * A ratio of 1 makes thumbnails square. A value of 2 would make them half as tall as wide.
     */
    private static final double PHOTO_WIDTH_DIV_HEIGHT_RATIO = 1;
    
    public BlogCellAdapter(
        final Context context, 
        final int res,
        final int[] cellResId,
        final HttpImageCacheManager hicm,
        final NewStatusHandler handler) {
        // The base adapter receives the same row layout and cell ids that this class keeps for
        // itself.
        super(context, res, cellResId);
        this.mInflater = LayoutInflater.from(context);
        this.mResource = res;
        this.mHICM = hicm;
        this.mHandler = handler;
        this.mCellResId = cellResId;
    }

    @Override
    public View getView(int position, View cellView, ViewGroup viewGroup) {
        ViewHolder holder;
        Integer pitchPx; //各セルの幅(ピッチ)
        int photoWidth, photoHeight;
        //各セルの幅の計算
        final float listWidth = Resources.getSystem().getDisplayMetrics().widthPixels; //リスト全幅
        // Uses the full system display width, not the measured list width. Example: with a width
        // of 1080, two cells and a display scale of 3, the padding is (2×8+8)×3 = 72, and
        // (1080−72)/2 gives a pitch of 504.
        pitchPx = (int)((listWidth - ((CELL_PADDING_AND_MARGIN * this.mCellResId.length) + LIST_ROW_PADDING) *Util.getDisplayScale(this.getContext())) / this.mCellResId.length);
        photoWidth = pitchPx;
        // With ratio 1, the 504 pitch gives a 504×504 photo area.
        photoHeight = (int)((double) photoWidth / PHOTO_WIDTH_DIV_HEIGHT_RATIO); //幅と高さの比率から高さを計算
        Timber.d("photoSize: %d x %d", photoWidth, photoHeight);
        // Views are looked up and thumbnail heights set only when the row is first inflated. A
        // recycled row keeps the height computed at that time.
        if (cellView == null) {
            //このセルを新しく作る場合 新しくViewHolderを作って必要な子Viewをfindす
            cellView = this.mInflater.inflate(this.mResource, null);

            holder = new ViewHolder();
            for (int i = 0; i < mCellResId.length; i++) { 
                // Each id in mCellResId must name a ViewGroup in the row layout that contains the
                // grid_cell_content child ids. Otherwise the calls below throw a
                // NullPointerException.
                holder.cell[i] = (ViewGroup)cellView.findViewById(this.mCellResId[i]);
                holder.thumb[i] = (ImageView) holder.cell[i].findViewById(R.id.grid_cell_content_image);
                holder.logo[i] = (ImageView) holder.cell[i].findViewById(R.id.grid_cell_content_image_logo);
                holder.title[i] = (TextView) holder.cell[i].findViewById(R.id.grid_cell_content_text_title);
                holder.date[i] = (TextView) holder.cell[i].findViewById(R.id.grid_cell_content_text_date);
                holder.newIcon[i] = (ImageView) holder.cell[i].findViewById(R.id.grid_cell_content_image_new);
                holder.shop[i] = (TextView) holder.cell[i].findViewById(R.id.grid_cell_content_text_brand_and_shop);
                // The listener keeps the ListView passed to getView so a cell tap can be reported
                // as that list's item click.
                holder.listener[i] = new AdapterOnClickListener(viewGroup);
                holder.cell[i].setOnClickListener(holder.listener[i]);
                holder.category[i] =  (ImageView) holder.cell[i].findViewById(R.id.number_haikei);
                // 画像のサイズ調整
                holder.thumb[i].getLayoutParams().height = photoHeight;
            }
            // Storing the holder as the tag lets recycled rows skip every findViewById call.
            cellView.setTag(holder);
        } else {
            //すでにセルが持っていたViewHolderからそれぞれの子Viewに再設定
            holder = (ViewHolder)cellView.getTag();
        }
        
        
        // 現在行目のデータを取得してセルに必要な情報を設定していく
        final CellDatas<ContentData> cellRowData = this.getItem(position);
        // With a null row, the cells keep whatever they showed from their last bind.
        if(cellRowData != null){
            ContentData cellData;
            for (int i = 0; i < mCellResId.length; i++) { 
                // Returns null for slots with no content, for example the last cell of a final row
                // that isn't full.
                cellData = cellRowData.getCellData(i);
                if(cellData != null){
                    // Visibility is restored here because a recycled slot may have been hidden in
                    // an earlier bind.
                    holder.cell[i].setVisibility(View.VISIBLE);
    
                    //どの内容のセルをクリックしたかの情報保存はこの部分
                    holder.listener[i].position = this.indexOf(cellData);
    
                    // タイトル部分のテキスト設定
                    holder.title[i].setText(cellData.getTitle());
    
                    // ブランド名かショップ名
                    if(cellData.getShops() != null && cellData.getShops().size() > 0 && cellData.getShops().get(0).getName() != null){
                        // The shop text is cleared when no name exists, so a recycled row does not
                        // keep the previous item's shop name; the same goes for the date below.
                        holder.shop[i].setText(cellData.getShops().get(0).getName());
                    } else {
                        holder.shop[i].setText("");
                    }
    
                    // NEW アイコンの表示/非表示
                    if(this.mHandler == null){
                        // Without a handler, no cell ever shows the NEW icon.
                        holder.newIcon[i].setVisibility(View.GONE);
                    }else if(!mHandler.isNew(cellData.getId())){
                        holder.newIcon[i].setVisibility(View.GONE);
                    }else{
                        holder.newIcon[i].setVisibility(View.VISIBLE);
                    }
    
                    // 日付の表示
                    Date date;
                    // A missing or empty public_at gives null, and the date text is cleared.
                    if ((date = cellData.getPublicAtInDate()) != null) {
                        // 公開時刻が有効
                        String dtxt = mDateFormat.format(date); //"yyyy.MM.dd");
                        holder.date[i].setText(dtxt);
                    } else {
                        holder.date[i].setText("");
                    }

                    // サムネイル画像のセット
                    holder.thumb[i].setImageResource(R.drawable.nowloading);
                    // The loading image is set before any request, so a recycled cell never shows
                    // the previous item's picture while the new one downloads.
                    holder.logo[i].setImageResource(R.drawable.nowloading);
                    try {
                        List<ImageData> images = null;
                        // Only the first image is used. A null or empty list, or a null or empty
                        // URL, leaves the loading image in place.
                        if(((images = cellData.getImages()) != null) && images.size() > 0 && images.get(0).getUrl() != null && !"".equals(images.get(0).getUrl()) ) {
                            // The first image's URL is converted with S3ImageUrl.changeToHighImage
                            // before it is requested.
                            final String imgUrl = (this.mCellResId.length == 1 ? S3ImageUrl.changeToHighImage(images.get(0).getUrl()) : S3ImageUrl.changeToHighImage(images.get(0).getUrl()));
                            this.mHICM.request(imgUrl, holder.thumb[i], R.anim.image_faidin);
                            // When the bitmap arrives, this listener chooses the scale type and
                            // sets the bitmap on the view itself.
                            this.mHICM.request(imgUrl, holder.thumb[i], null, R.anim.image_faidin, new HttpImageCacheManager.OnLoadImageListener() {
                                @Override
                                public boolean onLoadImage(Bitmap bmp, boolean fromCache, String url, ImageView view, View baseView, Animation anim) {
                                    if(bmp != null) {
                                        int bmpWidth = bmp.getWidth();
                                        int bmpHeight = bmp.getHeight();
                                        // The width is the pitch captured from this getView call.
                                        // The height comes from the layout params set at
                                        // inflation.
                                        float imgWidth = photoWidth;
                                        float imgHeight = view.getLayoutParams().height;
                                        // Portrait bitmaps are aligned to their bottom edge
                                        // through a matrix; square and landscape bitmaps go to the
                                        // other branch.
                                        if (bmpHeight > bmpWidth) {
                                            //縦長画像は下端を基準に表示領域へ合わせる
                                            Matrix matrix = view.getImageMatrix();
                                            float scale = imgWidth / bmpWidth;
                                            // For portrait images the source rect is the bottom
                                            // slice of height imgHeight/scale, so the bitmap fills
                                            // the view width and is cropped from the top.
                                            // Example: 400×800 bitmap into 504×504 gives scale
                                            // 1.26 and a 400-pixel bottom slice.
                                            matrix.setRectToRect(new RectF(0, bmpHeight - (imgHeight / scale), bmpWidth, bmpHeight), new RectF(0, 0, imgWidth, imgHeight), Matrix.ScaleToFit.FILL);
                                            view.setImageMatrix(matrix);
                                            view.setScaleType(ImageView.ScaleType.MATRIX);
                                        }else{
                                            // CENTER_CROP scales the image to fill the view and
                                            // trims equal amounts from both sides of the longer
                                            // dimension.
                                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }
                                        if (view != null) view.setImageBitmap(bmp);
                                    }
                                    return true;
                                }

                                @Override
                                public boolean onFailDownload(String url, ImageView view, View baseView, Animation anim) {
                                    // A failed download sets nothing on the view.
                                    return false;
                                }
                            });
                        }
                    } catch (Exception e) {
                        // The catch covers only the image step, so an exception is logged and the
                        // loop goes on to the next cell.
                        Log.e(TAG, e.getMessage(), e);
                    }                
                }else{
                    // セル表示から削除したViewHolderでもgetCountの偶数対応のためセルは残っているので非表示にしてクリックイベントも処理しない
                    holder.cell[i].setVisibility(View.INVISIBLE);
                    // INVISIBLE, unlike GONE, keeps the slot's space, so the other cells in the
                    // row keep their width.
                    holder.listener[i].position = -1;
                }
            }
        }
        return cellView;
    }
    /**
     * Rows are never enabled. All clicks come from the cell listeners, which call performItemClick
     * themselves.
     */
    @Override
    public boolean isEnabled(int position) {
        // リスト項目は常に無効
        return false;
    }
}
