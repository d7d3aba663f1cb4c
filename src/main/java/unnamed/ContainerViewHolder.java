/*
 * Holds the view passed to its constructor and returns that same view from getContainerView.
 */
package unnamed;

import android.view.View;

public final class ContainerViewHolder extends BaseViewHolder {
    public ContainerViewHolder(View view) {
        super(view);
        this.containerView = view;
    }

    public View getContainerView() {
        return this.containerView;
    }

    public final View containerView;
}
