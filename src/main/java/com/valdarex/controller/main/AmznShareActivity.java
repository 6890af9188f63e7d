/*
 * Turns an incoming share intent into a new memo. It reads the subject and text, gathers any
 * attached streams into one list, and passes them with a source string to AmznMemoActivity. It
 * then finishes at once without showing a screen of its own.
 */
package com.valdarex.controller.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.memo.AmznMemoActivity;

import java.util.ArrayList;

/**
 * 공유 받기: 다른 앱이 보낸 텍스트, 링크, 이미지, 오디오를 새 메모로 메모 화면에 넘기고 닫는다.
 *
 */
public abstract class AmznShareActivity extends AmznBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (appRestarting) {
            return;
        }

        Intent intent = getIntent();
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);

        // Images and audio come as content or file uris: one with SEND, several with SEND_MULTIPLE.
        ArrayList<Parcelable> streams = null;
        // SEND_MULTIPLE keeps the list as it was sent. Any other action wraps the single
        // EXTRA_STREAM in a one-item list, or leaves streams null when there is none.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        } else {
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (null != stream) {
                streams = new ArrayList<Parcelable>();
                streams.add(stream);
            }
        }

        // The memo screen takes a shared memo when this source is set: the data uri, else the type.
        Uri data = intent.getData();
        // String.valueOf turns a missing type into the text "null", so source is never null.
        String source = null != data ? data.toString() : String.valueOf(intent.getType());
        AmznMemoActivity.startFromIntent(this, source, subject, text, streams);
        // Finishes straight away, since this activity never sets a layout.
        finish();
    }
}
