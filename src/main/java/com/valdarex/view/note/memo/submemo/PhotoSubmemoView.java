/*
 * Shows one photo with an optional caption inside a memo, with a button bar for reload, rotate,
 * draw and caption editing. Each new image, whether loaded, drawn or rotated, is written to a
 * fresh photo path with a thumbnail at path + "pic". That path is registered through
 * addPendingPath and swapped in by replacePhoto, which deletes the previous file unless it is the
 * stored original. originalPath records the image the model already holds, and onSave passes the
 * current image to the PhotoItem only when photoPath differs from it. onLostFocus and dispose pass
 * the model's path to keepOnlyPath. Gestures, clicks and dialogs are handled by small helper
 * classes that call back into this view's package-private members.
 */
package com.valdarex.view.note.memo.submemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.memo.submemo.AmznPictureDrawActivity;
import com.valdarex.controller.memo.submemo.AmznSPenDrawActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.content.PhotoItem;
import com.valdarex.model.submemo.PairModel;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;

/**
 * 사진이 포함된 항목으로 캡션만을 포함하는 아이템의 화면과 이벤트처리를 담당한다.
 */
public final class PhotoSubmemoView extends BaseMemoItem implements View.OnClickListener {

    // 사진

    static int clipCenter = Preferences.getInt("photoview_clipcenter", 0);

    /**
     * The constructor's model cast to PairModel; caption edits are written to it.
     */
    PairModel pairModel;
    private PhotoItem photoItem;
    ImageView photoView;
    /**
     * Cached caption; a non-null value makes the dialog title read modify instead of input.
     */
    String comment;
    /**
     * Path of the image currently shown, or null when nothing is loaded or a load failed; it may
     * point to an unsaved file that replacePhoto deletes on the next replacement.
     */
    String photoPath;
    LinearLayout buttonBar;
    private TextView commentView;
    /**
     * Path the model held when the view was bound; a photoPath equal to it, ignoring case, means
     * the image is unchanged and must not be deleted or re-saved.
     */
    private String originalPath;
    private boolean edited;

    private final int ROTATE_CW = 0;
    private final int ROTATE_CCW = 1;
    private final int FLIP_HORIZONTAL = 2;
    private final int FLIP_VERTICAL = 3;

    /**
     * 사진 아이템 생성자
     *
     * @param model 사진 아이템 모델
     */
    public PhotoSubmemoView(SubmemoModel model) {
        super(model);
        // Any SubmemoModel that is not a PairModel throws ClassCastException here.
        pairModel = (PairModel) model;
        photoItem = pairModel.getPhotoItem();
    }

    /* Overridden functions */

    @Override
    public void dispose() {
        // The released flag makes a second dispose do nothing; pending files are trimmed to the
        // model's path before the item and model are released and set to null.
        if (!this.released) {
            markReleased();
            this.keepOnlyPath(photoItem.getPath());
            if (this.photoItem != null) {
                this.photoItem.release();
                this.photoItem = null;
            }
            if (this.pairModel != null) {
                this.pairModel.release();
                this.pairModel = null;
            }
        }
    }


    @Override
    public String getLabel() {
        String label = null;
        // With a caption, the label is the photo's file name plus the caption in parentheses, e.g.
        // a.jpg(Beach), or the caption alone when there is no photo path; without a caption the
        // base label is used.
        if (this.comment != null) {
            String[] paths = this.getPaths();
            if (paths == null || paths.length < 1 || paths[0] == null) {
                label = this.comment;
            } else {
                label = FileUtils.getFileName(paths[0]) + "(" + this.comment + ")";
            }
        } else {
            label = super.getLabel();
        }
        return label;
    }

    @Override
    public Bitmap getThumbnail() {
        // Takes whatever the ImageView shows, but only when photoPath names an existing file, so a
        // placeholder is never returned as a thumbnail.
        return hasPhoto() ? BitmapLoader.fromImageView(this.photoView) : null;
    }

    @Override
    public String[] getPaths() {
        // Always one element, which is null when no photo is loaded.
        return new String[]{this.photoPath};
    }

    @Override
    public void setReorderShown(boolean shown) {
        super.setReorderShown(shown);
    }

    @Override
    protected void onDeactivated() {
        super.onDeactivated();
        this.edited = false;
    }

    @Override
    public void onHide() {
        super.onHide();
        // The button bar is visible while reorderEnabled is set and gone otherwise.
        if (this.reorderEnabled) {
            this.buttonBar.setVisibility(View.VISIBLE);
        } else {
            this.buttonBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSave() {
        // 다른 사진을 변경하여 사용한 경우
        if (FileUtils.exists(this.photoPath, false)
                && (this.originalPath == null
                    || !this.photoPath.equalsIgnoreCase(this.originalPath))) {
            // 이미지와 경로를 저장한다.
            this.photoItem.setImage(
                    BitmapLoader.fromImageView(this.photoView), this.photoPath);
        }
    }

    @Override
    public void onLostFocus() {
        // 저장된 이미지 외의 임시 이미지를 정리한다.
        this.keepOnlyPath(photoItem.getPath());
    }

    @Override
    public boolean initView(int index) {
        boolean success = true;

        // The view is built once; later calls return true and ignore index.
        if ( this.itemView == null) {
            // View 객체 생성
            super.initView(index);

            // Inflation must come before bindPhotoView and bindControls, which look up their child
            // views inside itemView; the finished view is inserted at index.
            this.itemView = (LinearLayout) View.inflate(
                    activity, LayoutResources.submm_photo_content, null);
            bindPhotoView();
            bindControls();
            this.container.addView(this.itemView, index, itemLayoutParams);
        }

        return success;
    }

    /**
     * 사진의 이벤트를 처리하다.
     */
    private void bindPhotoView() {
        this.photoView = (ImageView)this.itemView.findViewById(ViewIds.imgPhoto);
        this.photoView.setOnClickListener(this);
        // The starting mode comes from the shared clipCenter: 0 gives CENTER_CROP with adjusted
        // bounds, 1 gives CENTER_INSIDE.
        this.photoView.setAdjustViewBounds(clipCenter == 0);
        this.photoView.setScaleType(clipCenter == 1 ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP);

        if (photoItem.hasImage()) {
            // photoPath and originalPath are set only when the bitmap loads; on failure the error
            // image shows and photoPath stays null, so taps route to reload.
            if (this.showImage(photoItem.loadBitmap(), Drawables.memo_pairsubmemo_image_error)) {
                this.photoPath = this.originalPath = photoItem.getPath();
            }
        } else {
            this.showPlaceholder(Drawables.btn_add_photo);
        }

        this.photoView.invalidate();

        // 제스처 리스너
        GestureDetector detector
                = new GestureDetector(new PhotoGestureListener(this));

        // 터치 리스너
        this.photoView.setOnTouchListener(new PhotoTouchListener(this,detector));
    }

    /**
     * 버튼바를 생성한다.
     */
    private void bindControls() {
        // 버튼 바
        this.buttonBar = (LinearLayout)this.itemView.findViewById(ViewIds.lytButtons);
        // Every child of the button bar reports to onClick, which tells them apart by view id.
        int btnCount = this.buttonBar.getChildCount();
        for ( int i = 0; i < btnCount; ++i) {
            this.buttonBar.getChildAt(i).setOnClickListener(this);
        }
        if (this.reorderEnabled) {
            this.buttonBar.setVisibility(View.GONE);
        }
        // 캡션 입력/수정 이벤트
        this.commentView = (TextView)this.itemView.findViewById(ViewIds.txtComment);
        this.commentView.setOnClickListener(this);
        // Read after commentView is bound, because showComment writes to it.
        this.comment = this.pairModel.getComment();
        this.showComment(this.comment);
    }

    /**
     * 캡션 수정 결과를 출력한다.
     *
     * @param comment 수정된 캡션문자열
     */
    void showComment(String comment) {
        // Null and empty captions both hide the caption view.
        if (!TextUtils.isEmpty(comment)) {
            this.commentView.setText(comment);
            this.commentView.setVisibility(View.VISIBLE);
        } else {
            this.commentView.setText(null);
            this.commentView.setVisibility(View.GONE);
        }
    }

    /**
     * 이미지의 저장여부를 반환한다.
     *
     * @return 저장된 이미지가 있으면 true를 반환한다.
     */
    private boolean hasPhoto() {
        return FileUtils.exists(this.photoPath, false);
    }

    /**
     * 원본 경로의 확장자(기본 jpg)로 새 이미지 파일 경로를 만든다.
     *
     * @param path 원본 이미지 경로
     * @return 새 이미지 파일 경로
     */
    private String createJpegPath(String path) {
        // Keeps the source file's extension, defaulting to jpg: a.png yields a new path ending in
        // .png, and a null source yields .jpg.
        return StoragePaths.getPhotoPath("." + (path != null ? FileUtils.getExtension(path, "jpg") : "jpg"));
    }

    /**
     * 줍력한 비트맵을 표시한다.
     *
     * @param bmp 표시할 비트맵
     */
    private void showBitmap(Bitmap bmp) {
        this.photoView.setImageBitmap(bmp);
        if (bmp != null) {
            // The tag records whether a real bitmap is displayed: Boolean.TRUE for a bitmap, null
            // for none or a placeholder.
            this.photoView.setTag(Boolean.TRUE);
        } else {
            this.photoView.setTag(null);
        }
    }

    /**
     * 리소스 이미지를 표시한다.
     *
     * @param resId 표시할 이미지 리소스
     */
    private void showPlaceholder(int resId) {
        this.photoView.setImageResource(resId);
        this.photoView.setTag(null);
    }

    /**
     * 이미지를 바인딩한다.
     *
     * @param photo 바인딩할 이미지
     * @return 이미지의 바인딩 성공 여부를 반환한다.
     */
    private boolean showImage(Bitmap photo, int showOnError) {
        boolean success = true;

        // 이미지 바인딩
        if (photo == null) {
            // 에러가 발생할 시 기본이미지를 출력한다.
            if (showOnError > 0) {
                this.showPlaceholder(showOnError);
            } else {
                this.showBitmap(null);
            }
            this.photoPath = null;
            success = false;
        } else {
            this.showBitmap(photo);
        }

        return success;
    }

    /**
     * 사진 이미지를 설정한다.
     *
     * @param src 설정한 이미지 비트맵
     * @param path 이미지 파일 경로
     * @return 이미지 설정 성공 여부 반환
     */
    public boolean replacePhoto(Bitmap src, String path) {
        boolean success = false;
        if (src != null && FileUtils.exists(path, false)) {
            // The thumbnail sits beside the image, e.g. photo.jpg gets photo.jpgpic.
            String thumbPath = path + "pic";

            // 메모리의 이미지의 크기를 줄인다
            Bitmap dstBitmap = BitmapLoader.scaleDown(src, DisplayUtils.thumbnailSize);
            // When scaling returns null or the same bitmap, the original file is copied as the
            // thumbnail; otherwise the scaled copy is saved.
            if (dstBitmap == null || dstBitmap == src) {
                FileUtils.copy(path, thumbPath);
            } else {
                FileUtils.saveBitmap(dstBitmap, thumbPath);
            }

            // The previous image and its thumbnail are deleted only when they are not the stored
            // original, so the saved photo survives replacement; the deleted path is also dropped
            // from pendingPaths.
            if (this.originalPath == null || !this.originalPath.equalsIgnoreCase(this.photoPath)) {
                // 이전 이미지와 썸네일을 삭제한다.
                FileUtils.delete(this.photoPath);
                FileUtils.delete(this.photoPath + "pic");

                // 폐기될 포토 경로를 제거한다.
                if (this.pendingPaths != null) {
                    this.pendingPaths.remove(this.photoPath);
                }
                this.photoPath = null;
            }
            // The scaled bitmap, not src, is displayed; if it is null, showImage shows the error
            // image and returns false, so success stays false and photoPath stays null.
            if (this.showImage(dstBitmap, Drawables.memo_pairsubmemo_image_error)) {
                // 새로운 이미지 경로를 지정한다.
                this.photoPath = path;
                success = true;
            }
        }
        return success;
    }

    /**
     * 이미지 파일을 불러와 저장하고 화면에 표시한다.
     *
     * @param arg 이미지 경로
     * @return 이미지 바인딩 성공 여부를 반환한다.
     */
    public boolean loadPhoto(String arg) {
        boolean success = false;

        // The decoded bitmap is re-saved under a new photo path; arg itself never becomes
        // photoPath.
        Bitmap photo = BitmapLoader.load(arg);
        if (photo != null) {
            success = this.savePhotoAndShow(photo, arg);
        }

        return success;
    }

    /**
     * 이미지를 저장하고 표시한다.
     * @param bmp 저장할 비트맵 이미지
     * @param originalPath 원래의 이미지 파일 경로
     * @return 성공시 true,실패시 false를 반환
     */
    public boolean savePhotoAndShow(Bitmap bmp, String originalPath) {
        boolean result = false;
        if (bmp != null) {
            // originalPath only decides the new file's extension; null gives .jpg.
            String path = createJpegPath(originalPath);
            // The file has to exist before replacePhoto, which checks for it; it is registered
            // through addPendingPath before the swap.
            if (FileUtils.saveBitmap(bmp, path)) {
                // 임시 경로로 등록한다.
                this.addPendingPath(path);
                if (this.replacePhoto(bmp, path)) {
                    // 화면에 이미지를 표시한다.
                    this.photoView.postInvalidate();
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 편집 여부를 지정한다.
     *
     * @param set 편집 여부
     */
    public void setEdited(boolean set) {
        this.edited = set;
    }

    /**
     * 신규로 이미지를 작성한다.
     */
    public boolean createNewDrawing() {
        boolean success = false;
        // A blank screen-sized canvas is filled white on either branch and saved as a new photo
        // first, so the drawing activity opens an existing file at photoPath.
        boolean useSPen = AmznApplication.getInstance().isSPenEnabled();

        // 빈 이미지를 만든다.
        Pair<Bitmap, Canvas> pair = BitmapCanvasFactory.createBitmapCanvas(
                DisplayUtils.screenWidth, DisplayUtils.screenHeight, Color.TRANSPARENT);
        if (useSPen) {
            BitmapCanvasFactory.fillRect(pair.second, 0, 0, DisplayUtils.screenWidth, DisplayUtils.screenHeight, Color.WHITE);
        } else {
            BitmapCanvasFactory.fillRect(pair.second, 0, 0, DisplayUtils.screenWidth, DisplayUtils.screenHeight, Color.WHITE);
        }

        // 신규 이미지를 저장하고 화면 바인딩한다.
        success = this.savePhotoAndShow(pair.first, null);
        if (success) {
            ToastUtil.show(activity, ResourceIds3.msg_plzwait, Gravity.CENTER);

            // 그리기를 시작한다.
            if (useSPen) {
                AmznSPenDrawActivity.start(activity, this, this.photoPath);
            } else {
                AmznPictureDrawActivity.startWithImage(
                        activity, 537, this,
                        pair.first, this.photoPath);
            }
        } else {
            // 비트맵 해제
            BitmapRecycler.recycle(pair.first);
        }
        return success;
    }

    /**
     * 이미지에 코멘트를 입력하기 위한 다이얼로그를 화면에 출력한다.
     */
    private void showCommentDialog() {
        // The current caption prefills the field, and CommentInputCallback applies the result.
        new MaterialDialog.Builder(activity)
            .title(this.comment != null ? ResourceIds3.word_modify : ResourceIds3.word_input)
            .content(ResourceIds3.msg_input_text)
            .inputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            .input(ResourceHelper.getString(ResourceIds3.msg_input_text),
                    this.comment, new CommentInputCallback(this))
            .show();
    }

    @Override
    public void onClick(View v) {
        // Every click first activates the item. When reorder is not enabled, the click is deferred
        // through runAfterConfirm with a ViewClickRunnable that calls onClick again; the button
        // handling below runs only when isReorderEnabled() is true.
        this.setActive(true);

        if (!this.isReorderEnabled()) {
            this.runAfterConfirm(new ViewClickRunnable(this, v));
        } else {
            int viewId = v.getId();

            if (viewId == ViewIds.imgReload) {
                // Reload does not pick directly: it requests storage permission, and
                // ReloadPermissionRunnable then opens the picker.
                activity.requestPermission(
                        ProStatus.STORAGE_PERMISSIONS, activity.getString(ResourceIds3.reqAccessPermissionExtStorageReadPhoto),
                        new ReloadPermissionRunnable(this),
                        null);
            }

            // 회전
            else if (viewId == ViewIds.imgRotate) {
                // Rotate acts only on the active item: with an existing photo file the rotate menu
                // opens, otherwise permission is requested and the picker follows.
                if (this.isActive()) {
                    if (this.hasPhoto()) {
                        new MaterialDialog.Builder(activity)
                                .iconRes(android.R.drawable.ic_menu_rotate)
                                .title(ResourceIds3.rotate)
                                .items(ResourceIds.rotate_types)
                                .itemsCallback(new RotateSelectionCallback(this))
                                .show();
                    } else {
                        activity.requestPermission(
                                ProStatus.STORAGE_PERMISSIONS, activity.getString(ResourceIds3.reqAccessPermissionExtStorageReadPhoto),
                                new RotatePermissionRunnable(this),
                                null);
                    }
                }
            }

            // 그리기
            else if (viewId == ViewIds.imgDrawing) {
                if (this.isActive()) {
                    if (this.hasPhoto()) {
                        String editablePath = null;
                        // The stored original is never drawn on. A photoPath that already differs
                        // from it is edited in place; otherwise the model's image and thumbnail
                        // are copied to a fresh path, and a failed copy leaves editablePath null.
                        if (this.originalPath == null
                                || !this.originalPath.equalsIgnoreCase(this.photoPath)) {
                            editablePath = this.photoPath;
                        } else {
                            editablePath = createJpegPath(this.photoItem.getPath());
                            if (FileUtils.copy(this.photoItem.getPath(), editablePath)
                                    && FileUtils.copy(this.photoItem.getThumbnailPath(), editablePath + "pic")) {
                                // 임시 경로로 등록한다.
                                this.addPendingPath(editablePath);
                            } else {
                                editablePath = null;
                            }
                        }
                        // Decoded from photoPath, not editablePath; if decoding fails no drawing
                        // activity starts.
                        Bitmap bitmap = BitmapFactory.decodeFile(this.photoPath);
                        if (bitmap != null) {
                            // 그리기 액티비티를 시작한다.
                            ToastUtil.show(activity, ResourceIds3.msg_plzwait, Gravity.CENTER);
                            if (AmznApplication.getInstance().isSPenEnabled()) {
                                AmznSPenDrawActivity.start(activity, this, editablePath);
                            } else {
                                AmznPictureDrawActivity.startWithImage(
                                        activity, 537, this, bitmap, editablePath);
                            }
                        }
                    } else {
                        activity.requestPermission(
                                ProStatus.STORAGE_PERMISSIONS, activity.getString(ResourceIds3.reqAccessPermissionExtStorageReadPhoto),
                                new DrawPermissionRunnable(this),
                                null);
                    }
                }
            }

            // 코멘트 수정
            else if (viewId == ViewIds.imgComment || viewId == ViewIds.txtComment) {
                // The comment button and the caption text both open the same dialog.
                this.showCommentDialog();
            }
        }
    }

    /**
     * 회전 메뉴 선택 처리
     * 0: 90도 회전, 1: -90도 회전, 2: 수평, 3: 수직
     *
     * @param menuIndex 메뉴 선택값 인덱스
     */
    void rotatePhoto(int menuIndex) {
        Bitmap rotated = null;
        Bitmap source;
        // The source is decoded at full size from photoPath when possible, falling back to the
        // displayed bitmap; with neither available nothing happens.
        if (this.photoPath != null) {
            source = BitmapFactory.decodeFile(this.photoPath);
        } else {
            source = null;
        }
        if (source == null) {
            source = BitmapLoader.fromImageView(this.photoView);
            if (source == null) {
                return;
            }
        }
        // An index outside 0 to 3 leaves rotated null, so nothing further happens.
        switch (menuIndex) {
            case 0:
                rotated = BitmapCanvasFactory.rotate(source, 90);
                break;
            case 1:
                rotated = BitmapCanvasFactory.rotate(source, -90);
                break;
            case 2:
                rotated = BitmapCanvasFactory.flipHorizontal(source);
                break;
            case 3:
                rotated = BitmapCanvasFactory.flipVertical(source);
                break;
        }
        if (rotated != null) {
            // The source is recycled only when the operation produced a separate bitmap.
            if (source != rotated) {
                BitmapRecycler.recycle(source);
            }
            if (rotated != null) {
                // The result is written as JPEG at quality 100 to a new path with the old
                // extension, registered as pending and swapped in, and replacePhoto then deletes
                // the previous temporary file. If compression fails the rotated bitmap is recycled
                // and the current photo stays.
                String path = createJpegPath(this.photoPath);
                if (FileUtils.compressToFile(
                        rotated, Bitmap.CompressFormat.JPEG, 100, path)) {
                    // 임시 경로로 등록한다.
                    this.addPendingPath(path);
                    this.replacePhoto(rotated, path);
                } else {
                    BitmapRecycler.recycle(rotated);
                }
            }
        }
    }

    // Names the memo editor calls the members above by.

    /** Same as loadPhoto. */
    public boolean addPhoto(String path) {
        return loadPhoto(path);
    }

    /** Same as savePhotoAndShow. */
    public boolean addBitmap(Bitmap bmp, String originalPath) {
        return savePhotoAndShow(bmp, originalPath);
    }

    /** Same as setEdited. */
    public void setDrawMode(boolean set) {
        setEdited(set);
    }

    /** Same as createNewDrawing. */
    public boolean startDrawing() {
        return createNewDrawing();
    }
}
