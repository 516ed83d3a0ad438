package pt.norvatra.bibliotecadaines.Activities.model;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

import pt.norvatra.bibliotecadaines.Util.UIBounds;
import pt.norvatra.bibliotecadaines.Views.PageView.ViewPositionator;

/**
 * A button centred on the item's point of the page. The facing page of a landscape pair is not
 * primary: it sits on the right half of the screen.
 */
public class MediaItem extends MediaElement {

    public MediaItem(Context context, MediaContent mediaContent, boolean isPrimary) {
        this.mediaObject = mediaContent;

        ViewPositionator.calculateOrientationSizes(mediaContent.getPosX(), mediaContent.getPosY(), context);
        int size = ViewPositionator.getMediaElementSize();
        width = size;
        height = size;
        finalPosX = ViewPositionator.getButtonXCoordinate() - size / 2f;
        finalPosY = ViewPositionator.getButtonYCoordinate() - size / 2f;
        if (!isPrimary) {
            finalPosX += new UIBounds(context).width / 2f;
        }

        Button button = new Button(context);
        button.setText(mediaContent.getType().name());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        button.setPadding(0, 0, 0, 0);
        mediaView = button;
    }
}
