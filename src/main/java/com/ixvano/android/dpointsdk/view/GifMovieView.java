/*
 * Draws a GIF card design as an animated Movie, scaled to fit and clipped with rounded corners.
 * loadGif either decodes the bundled standard GIF at once or starts a GifDecodeTask. The task's
 * callback accepts a result only while its URL is still currentUrl, and falls back to the standard
 * GIF on failure when showDefaultIfFailed is set. onDraw derives the frame from elapsed uptime,
 * draws it and, while playing, requests the next frame, which forms a redraw loop. stopAnimation
 * restarts that loop from frame 0, and scheduleFrameSkip sets a flag after 100 ms that blanks
 * drawing until stopAnimation clears it.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.request.GifDecodeTask;
import com.ixvano.android.dpointsdk.storage.CardDesignManager;

/**
 * ポイントカードのGif画像を描画するView
 */
public class GifMovieView extends View {

    /**
     * ログタグ
     */
    private static final String TAG = "GifMovieView";

    /**
     * 読み込み中のGifのURL
     */
    private String currentUrl;

    /**
     * 読み込み処理発行用呼び出し元 コールバック
     */
    private final GifDecodeTask.GifDecodeListener loadCallback = new GifDecodeTask.GifDecodeListener() {
        @Override
        public void onGifDecoded(final Movie movie, final String url) {
            // Drops results for a URL that is no longer current, so a slow decode that ends after
            // a newer loadGif call cannot overwrite the newer image.
            if (!TextUtils.equals(url, currentUrl)) {
                return;
            }
            if (movie == null) {
                // On failure without the fallback flag, the view keeps whatever movie it has. That
                // is null when an earlier task was cancelled in loadGif.
                if (!showDefaultIfFailed) {
                    return;
                }
                loadDefaultMovie();
            } else {
                GifMovieView.this.movie = movie;
            }
            GifMovieView.this.requestLayout();
            stopAnimation();
        }
    };

    /**
     * デコードタスク
     */
    private GifDecodeTask loadTask;

    /**
     * デコードしたGif
     */
    private Movie movie;

    /**
     * アニメーション停止状態フラグ
     */
    private boolean paused;

    /**
     * 右上角を角丸にするかどうか
     * - false：右下角のみを角丸に設定
     * - true ：右上・右下角を角丸に設定
     */
    private boolean upperRightRound;

    /**
     * 次のフレーム描画キャンセルフラグ
     * - true:キャンセル
     * - false：実行
     */
    private boolean skipDraw;

    /**
     * アニメーション開始時間
     */
    private long startTime;

    /**
     * フレーム変更時間
     */
    private int frameTime;

    /**
     * フレームスキップタスクを予約するハンドラ
     */
    private Handler handler2;

    /**
     * フレームスキップタスク
     */
    private Runnable pendingRunnable;

    /**
     * カード画像をロードできなかった場合に標準カードを設定するかどうかのフラグ。
     */
    private boolean showDefaultIfFailed;

    /**
     * 角丸半径
     */
    private float round;

    /**
     * コンストラクタ
     *
     * @param context AndroidContext
     */
    public GifMovieView(final Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    /**
     * コンストラクタ
     *
     * @param context Androidコンテキスト
     * @param attrs xml属性
     */
    public GifMovieView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    /**
     * コンストラクタ
     *
     * @param context Androidコンテキスト
     * @param attrs xml属性
     * @param defStyleAttr スタイル
     */
    public GifMovieView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 縮尺率算出
     *
     * @param movieWidth 元の画像の幅
     * @param movieHeight 元の画像の高さ
     * @param viewWidth 表示領域の幅
     * @param viewHeight 表示領域の高さ
     * @return 表示領域に収めるための縮尺率
     */
    private float scaleToFit(final float movieWidth, final float movieHeight, final float viewWidth, final float viewHeight) {
        // Picks the smaller ratio so the whole movie fits: for a 200x100 movie in a 400x300 view
        // this is min(3, 2) = 2.
        return Math.min(viewHeight / movieHeight, viewWidth / movieWidth);
    }

    /**
     * 縮尺率算出
     *
     * @param movieWidth 元の画像の幅
     * @param movieHeight 元の画像の高さ
     * @param viewWidth 表示領域の幅
     * @param viewHeight 表示領域の高さ
     * @return 表示領域に対する元の画像の比率
     */
    private float scaleToFitInverse(final float movieWidth, final float movieHeight, final float viewWidth, final float viewHeight) {
        // Uses the smaller of the movie-to-view ratios: for a 200x100 movie in a 400x300 view this
        // is min(1/3, 1/2) = 1/3.
        return Math.min(movieHeight / viewHeight, movieWidth / viewWidth);
    }

    /**
     * 属性の読み込み
     *
     * @param context コンテキスト
     * @param attrs   属性情報
     * @param defStyleAttr xmlで指定しない属性の場合の初期値
     */
    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        if (attrs == null || context == null) {
            upperRightRound = false;
            return;
        }

        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GifMovieView, defStyleAttr, 0);
        upperRightRound = typedArray.getBoolean(R.styleable.GifMovieView_isUpperRightRound, false);
        // The XML default for the fallback is true, unlike the field default of false that stays
        // in place when no attributes are given.
        showDefaultIfFailed = typedArray.getBoolean(R.styleable.GifMovieView_showDefaultIfFailed, true);
        typedArray.recycle();
    }

    /**
     * Gifの描画を行います。
     *
     * @param canvas 描画するキャンバス
     */
    private void drawMovie(final Canvas canvas) {
        movie.setTime(frameTime);

        final float scale = scaleToFit(movie.width(), movie.height(), getWidth(), getHeight());
        canvas.save();
        canvas.scale(scale, scale);

        // In scaled units the movie is pushed to the right and bottom edges. With the 400x300 view
        // and scale 2 above, left = 200 - 200 = 0 and top = 150 - 100 = 50.
        final float left = getWidth() / scale - movie.width();
        final float top = getHeight() / scale - movie.height();

        final Paint paint = new Paint();
        paint.setFilterBitmap(true);

        // 角4つについて個別に指定可能
        final float cornerRadius = round * scaleToFitInverse(movie.width(), movie.height(), getWidth(), getHeight());
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // bottom-right is rounded, plus top-right when upperRightRound is set. The radius is in
        // movie units: with round 30 and the ratio 1/3 above it is 10, which becomes 20 pixels
        // after the scale of 2.
        final float[] radii = upperRightRound ? new float[]{0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f} :
                new float[]{0f, 0f, 0f, 0f, cornerRadius, cornerRadius, 0f, 0f};

        // 座標による角丸切り抜き
        final Path path = new Path();
        path.addRoundRect(new RectF(left, top, left + movie.width(), top + movie.height()), radii, Path.Direction.CW);
        canvas.clipPath(path);

        movie.draw(canvas, left, top, paint);
        canvas.restore();
    }

    /**
     * 次のフレームに切り替え
     */
    private void invalidateFrame() {
        postInvalidateOnAnimation();
    }

    /**
     * 標準カード画像を読み込みます。
     */
    private void loadDefaultMovie() {
        movie = Movie.decodeStream(getResources().openRawResource(R.raw.standard));
    }

    /**
     * 動作アニメーションのフレーム位置を管理します。
     */
    private void updateFrameTime() {
        int frameTime;
        if (paused) {
            frameTime = 0;
        } else {
            final long now = SystemClock.uptimeMillis();
            // A startTime of 0 marks a restart, so the first draw after stopAnimation begins at
            // frame 0.
            if (startTime == 0) {
                startTime = now;
            }
            int dur = movie.duration();
            if (dur == 0) {
                // A zero duration is replaced by 1000 ms, so the elapsed time still cycles through
                // a fixed period.
                dur = 1000;
            }
            // Elapsed time wraps around the duration: started at 5000 ms and drawn at 7300 ms with
            // a 1000 ms GIF, the frame time is 300.
            frameTime = (int) ((now - startTime) * 1.0 % dur);
        }
        this.frameTime = frameTime;
    }

    /* **** publicメソッド **** */

    /**
     * 設定中のカードデザインのGifを読み込みます。
     */
    public void loadFromSettings() {
        final CardDesignManager prefs = new CardDesignManager(SdkCore.getInstance().newCardProvider());
        loadGif(prefs.getCurrentFilePath(), true);
    }

    /**
     * Gifを表示するメソッド。
     *
     * @param url Gif画像のURL
     * @param autoPlay trueでアニメーションを再生する
     */
    public void loadGif(final String url, final boolean autoPlay) {
        // An empty URL without the fallback flag leaves the current movie, URL and paused state
        // untouched.
        if (TextUtils.isEmpty(url) && !showDefaultIfFailed) {
            return;
        }

        paused = !autoPlay;

        currentUrl = url;

        // An empty URL or the name standard.gif loads the bundled GIF directly on the calling
        // thread, without a background task.
        if (TextUtils.isEmpty(url) || TextUtils.equals("standard.gif", url)) {
            loadDefaultMovie();
            setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            requestLayout();
        } else {
            // A task still running is cancelled without interrupting it. The old movie is cleared
            // and redrawn so nothing stale stays on screen, and a late result from that task is
            // filtered out by currentUrl.
            if (loadTask != null) {
                loadTask.cancel(false);
                movie = null;
                invalidateFrame();
            }
            loadTask = new GifDecodeTask(url, loadCallback);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // The corner radius is read from resources on every load, so it is 0 until the first load
        // has been requested.
        round = getResources().getDimension(R.dimen.card_corner_width);
    }

    /**
     * 再生状態を切り替えます。再生を再開した場合はアニメーションを最初から描画し直します。
     *
     * @param loop trueで再生、falseで一時停止
     */
    public void setPaused(final boolean loop) {
        // doSwitch is true when the request changes the state: loop true while paused, or loop
        // false while playing.
        final boolean doSwitch = paused == loop;
        paused = !loop;
        if (!doSwitch) {
            return;
        }
        // Resuming restarts from the first frame through stopAnimation. Pausing relies on the next
        // draw showing frame 0 and then ending the redraw loop.
        if (!paused) {
            stopAnimation();
        }
    }

    /**
     * スケジュールによるフレームスキップ行います。
     */
    public void scheduleFrameSkip() {
        if (handler2 != null && pendingRunnable != null) {
            handler2.removeCallbacks(pendingRunnable);
        }

        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // From now on onDraw returns without drawing until stopAnimation resets the flag.
                skipDraw = true;
                DpointLog.debug(TAG, "next onDraw cancel");
            }
        };

        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one. An earlier pending skip is removed first, so only one is ever scheduled.
        handler2 = new Handler();
        handler2.postDelayed(pendingRunnable, 100);
    }

    /**
     * フレームスキップの予約を解除し、アニメーションを最初から描画し直します。
     */
    public void stopAnimation() {
        // フレームスキップ用のスケジュールを無効化
        if (handler2 != null && pendingRunnable != null) {
            handler2.removeCallbacks(pendingRunnable);
        }
        handler2 = null;
        pendingRunnable = null;
        skipDraw = false;

        // 表示状態を打切る
        startTime = 0;
        invalidateFrame();
        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    }

    /* **** protectedメソッド **** */

    /**
     * ウィンドウから外れた際にフレームスキップの予約を解除します。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DpointLog.debug(TAG, "onDetachedFromWindow");

        if (handler2 != null && pendingRunnable != null) {
            handler2.removeCallbacks(pendingRunnable);
        }
        handler2 = null;
        pendingRunnable = null;
    }

    /**
     * Gifの現在のフレームを描画します。
     *
     * @param canvas 描画キャンバス
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (skipDraw) {
            return;
        }

        if (movie != null) {
            updateFrameTime();
            drawMovie(canvas);
            // Requesting the next frame only while playing keeps the redraw loop going; once
            // paused, the loop stops after this draw.
            if (!paused) {
                invalidateFrame();
            }
        }
    }
}
