/*
 * Lets the user pick one audio file from a list and hands the pick back through a static field
 * rather than the result intent. start launches the screen for result with request code 550.
 * Tapping a row toggles it in the AudioListAdapter. The check button wraps the adapter's selection
 * in a new AudioFile and finishes, while back, or a check with nothing selected, cancels. The
 * caller then reads the pick with takePickedAudio or takeResult, which return it once and clear
 * it.
 */
package com.valdarex.controller.memo.submemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.media.info.AudioFile;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

public class AmznAudioPickerActivity extends AmznBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView fileNameText;
    private AudioListAdapter audioAdapter;
    /**
     * Static, so the pick outlives the finished activity. There is one slot, so only one pick can
     * be pending at a time.
     */
    private static AudioFile pickedAudio;
    private LinearLayout rootLayout;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AmznAudioPickerActivity.class);
        ActivityLauncher.startForResult(activity, intent, 550);
    }

    // hands out the picked audio once and clears it
    public static AudioFile takePickedAudio() {
        // The field is read and then nulled, so a second call returns null until another pick is
        // made.
        AudioFile pickedAudio = AmznAudioPickerActivity.pickedAudio;
        AmznAudioPickerActivity.pickedAudio = null;
        return pickedAudio;
    }

    /** Name the memo editor reads the pick by (request 550). */
    public static AudioFile takeResult() {
        return takePickedAudio();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(LayoutResources.audio_picker_list_activity);
        // When the base class sets skipInit, none of the views, the adapter or the banner are set
        // up.
        if (!super.skipInit) {
            this.rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
            setupToolbar();
            this.audioAdapter = new AudioListAdapter(this);
            ListView localListView = (ListView) findViewById(ViewIds.lstItems);
            localListView.setOnItemClickListener(this);
            localListView.setAdapter(this.audioAdapter);
            AdHelper.setupBanner(this, ViewIds.adBanner);
        }
    }

    private void setupToolbar() {
        super.toolbarWrapper =
                ToolbarWrapper.create(this, this, rootLayout, ResourceIds3.word_select,
                        Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_check_black_48dp);
        this.fileNameText = ((TextView) findViewById(ViewIds.txtAudioFileName));
    }

    /**
     * Shows only the file-name part of the given path.
     */
    public void setFileName(String paramString) {
        this.fileNameText.setText(FileUtils.getFileName(paramString));
    }

    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.audioAdapter.toggleRow(paramView);
    }

    public void onClick(View paramView) {
        int id = paramView.getId();
        // The bottom buttons are routed as the toolbar's right and left buttons, so both paths
        // share the same handling.
        if (id == ViewIds.btnBottomPositive) {
            onTitleBarButton(ViewIds.imgTitBarRight);
        } else if (id == ViewIds.btnBottomNegative) {
            onTitleBarButton(ViewIds.imgTitBarLeft);
        } else {
            onTitleBarButton(id);
        }
    }

    @Override
    protected void onTitleBarButton(int paramInt) {
        // Cleared first, so a cancel or an unknown button id leaves no earlier pick behind.
        pickedAudio = null;
        if (paramInt == ViewIds.imgTitBarLeft) {
            cancel();
        } else if (paramInt == ViewIds.imgTitBarRight) {
            pickedAudio = this.audioAdapter.getSelected();
            if (pickedAudio != null) {
                pickedAudio = new AudioFile(pickedAudio);
                // No intent data is returned, because the caller takes the pick from the static
                // field.
                finishWithResult((Intent) null);
            } else cancel();
        }
    }
}
