/*
 * Handles a dialog confirmation by deleting a background's file and removing its entry from the
 * fragment's list.
 */
package ui.action;

import android.content.DialogInterface;
import android.util.Log;

import cn.qz.furry.syvinex.gson.DataNode;
import cn.qz.furry.syvinex.ui.fragment.ImageViewBgFragment;

import java.io.File;

/**
 * Dialog button handler that removes one background entry; the dialog's which argument is ignored.
 */
public class DeleteBgClickListener implements DialogInterface.OnClickListener {
    public final ImageViewBgFragment fragment;
    public final DataNode node;

    public DeleteBgClickListener(ImageViewBgFragment fragment, DataNode node) {
        this.fragment = fragment;
        this.node = node;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list entry is removed and the adapter refreshed even when the file delete fails; the
        // delete result only goes to the log.
        String icon = node.getIcon();
        Log.e("delBgData", "del: " + new File(icon).delete());
        fragment.images2.remove(node);
        fragment.adapter2.notifyDataSetChanged();
    }
}
