package com.valdarex.controller.memo.group;

import android.view.Gravity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.common.MemoKind;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

class GroupSetSelectionListener implements MaterialDialog.ListCallback {
    final AmznGroupSetActivity activity;

    GroupSetSelectionListener(AmznGroupSetActivity activity) {
        this.activity = activity;
    }

    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (position == 0) {
            activity.memoKinds = null;
            activity.memoKindCount = 0;
            activity.memoKindMask = 0;
            activity.memoText.setText(null);
        } else if (position > 0) {
            // the first list entry clears the selection
            position--;
            // The limit of 5 is checked before adding and is also written into the message text.
            if (activity.memoKindCount >= 5) {
                ToastUtil.show(activity, String.format(ResourceHelper.getString(ResourceIds3.msg_select_limit), new Object[]{5}), Gravity.CENTER);
            } else if (!activity.addMemoKind(MemoKind.flags[position])) {
                int resId = 0;
                switch (MemoKind.flags[position]) {
                    case 4:
                        resId = ResourceIds3.memokind_daily;
                        break;
                    case 16:
                        resId = ResourceIds3.memokind_todo;
                        break;
                    case 1024:
                        resId = ResourceIds3.memokind_attachment;
                        break;
                }
                // A refused flag with no mapped name shows no toast.
                if (resId > 0) {
                    ToastUtil.show(activity, ResourceHelper.getString(ResourceIds3.msg_can_select_only_once).replace("target", ResourceHelper.getString(resId)), Gravity.CENTER);
                }
            }
        }
    }
}
