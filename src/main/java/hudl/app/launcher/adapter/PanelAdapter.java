/*
 * Binds one ServicePanel to an inflated panel view. It sets the title, then for each card in order
 * finds the slot whose id the PanelType gives at the same index, and fills its button, image, icon
 * or caption, and "new" badge. panelType must be derived from the same panel, because
 * PanelType.from picks the type by card count and so the slot ids match the cards. Images are read
 * at once as low-quality bitmaps from ImageCache, and subclasses override loadImage to fetch other
 * versions.
 */
package hudl.app.launcher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hudl.app.launcher.R;
import hudl.app.launcher.analytics.LauncherAnalytics;
import hudl.app.launcher.analytics.tag.ActionButtonPressedTag;
import hudl.app.launcher.controller.LauncherConfiguration;
import hudl.app.launcher.core.ActionCard;
import hudl.app.launcher.core.Icon;
import hudl.app.launcher.core.Image;
import hudl.app.launcher.core.Quality;
import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.preference.AppOpeningCounterPreference;
import hudl.app.launcher.provider.ImageCache;
import hudl.app.launcher.style.BlinkBoxStyle;
import hudl.app.launcher.style.TextContainerWidth;
import hudl.app.launcher.tracker.LeanplumHelper;
import hudl.app.launcher.util.IntentExecutor;
import hudl.app.launcher.util.LauncherAccountManager;

public class PanelAdapter {

    protected final ServicePanel panel;
    protected final PanelType panelType;
    protected final ImageCache imageCache;
    protected final AppOpeningCounterPreference appOpeningCounterPreference;
    protected final LauncherConfiguration configuration;
    private final LauncherAnalytics launcherAnalytics;

    public PanelAdapter(ServicePanel panel, PanelType panelType, ImageCache imageCache, AppOpeningCounterPreference appOpeningCounterPreference, LauncherConfiguration configuration, LauncherAnalytics launcherAnalytics) {
        this.panel = panel;
        this.panelType = panelType;
        this.imageCache = imageCache;
        this.appOpeningCounterPreference = appOpeningCounterPreference;
        this.configuration = configuration;
        this.launcherAnalytics = launcherAnalytics;
    }

    public void updateView(View panelView) {
        initTitle(panelView);
        for (int i = 0; i < panel.getCards().size(); i++) {
            initActionCardView(panelView.findViewById(panelType.getActionCardId(i)), panel.getCards().get(i));
        }
    }

    private void initTitle(View panelView) {
        TextView title = ((TextView) panelView.findViewById(R.id.txt_panel_title));
        title.setText(panel.getTitle());
    }

    private void initActionCardView(View actionCardView, final ActionCard actionCard) {
        initButton(actionCardView, actionCard);
        // The preference gives an index for this card's image list based on its size, and the
        // index is used as it is to pick the image shown.
        int index = appOpeningCounterPreference.getImageCarouselIndex(actionCard.getImages().size());
        loadImage((ImageView) actionCardView.findViewById(R.id.img_content), actionCard.getImages().get(index));
        TextView caption = (TextView) actionCardView.findViewById(R.id.txt_caption);
        // A card with an icon shows its text with a width limit. A card without one shows its
        // title, with no icon and no limit.
        if (actionCard.hasIcon()) {
            loadIcon((ImageView) actionCardView.findViewById(R.id.img_brand), actionCard.getIcon());
            caption.setText(actionCard.getText());
            caption.setMaxWidth(new TextContainerWidth(actionCard.getTextContainerWidth(), configuration).getWidth());
        } else {
            ((ImageView) actionCardView.findViewById(R.id.img_brand)).setImageDrawable(null);
            caption.setText(actionCard.getTitle());
            caption.setMaxWidth(Integer.MAX_VALUE);
        }
        setupNewCardBadge(actionCardView, actionCard);
    }

    private void initButton(View actionCardView, final ActionCard actionCard) {
        Button button = (Button) actionCardView.findViewById(R.id.btn_open_link);
        button.setText(actionCard.getButton().getText());
        button.setOnClickListener(makeOnClickListener(actionCardView.getContext(), actionCard));
        // Only panels with extras change the button text colour, using a style built from those
        // extras. Otherwise the text keeps its current colour.
        if (panel.hasExtras()) {
            BlinkBoxStyle blinkBoxStyle = new BlinkBoxStyle(panel.getExtras());
            button.setTextColor(blinkBoxStyle.getTextColor());
        }
    }

    private View.OnClickListener makeOnClickListener(final Context context, final ActionCard actionCard) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launcherAnalytics.track(new ActionButtonPressedTag(actionCard, panel));
                // The position is 1-based for tracking, so the second card reports 2. If the card
                // is not in the list, indexOf returns -1 and the position becomes 0.
                int position = panel.getCards().indexOf(actionCard) + 1;
                // The event name is the click constant followed by the panel title, and the value
                // is the position as a string.
                LeanplumHelper.get().track(LeanplumHelper.TRACK_CLICK_PANEL + " " + panel.getTitle(), "" + position);
                // A new IntentExecutor runs the button's intent for each click, with an account
                // manager built for the view's context.
                new IntentExecutor(actionCard.getButton().getIntent(), context, LauncherAccountManager.newInstance(context)).execute();
            }
        };
    }

    protected void loadImage(ImageView imageView, Image image) {
        loadBitmapFromCache(imageView, image.getPath(configuration.getOrientation(), Quality.LOW));
    }

    protected void loadIcon(ImageView imageView, Icon icon) {
        loadBitmapFromCache(imageView, icon.getPath());
    }

    /**
     * Whatever the cache returns for the path is set on the view at once, with no background
     * loading.
     */
    protected void loadBitmapFromCache(ImageView imageView, String path) {
        Bitmap bitmap = imageCache.get(path);
        imageView.setImageBitmap(bitmap);
    }

    private void setupNewCardBadge(View actionCardView, ActionCard actionCard) {
        View newCardBadge = actionCardView.findViewById(R.id.new_card_badge);
        // Visibility is set in both branches because a recycled view may still show the badge from
        // an earlier card.
        if (shouldShowNewCardBadge(actionCard)) {
            newCardBadge.setVisibility(View.VISIBLE);
        } else {
            newCardBadge.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowNewCardBadge(ActionCard actionCard) {
        return appOpeningCounterPreference.isNew(actionCard);
    }
}
