package app.core;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** The news list's item animator: a changed item (an ad filled in) cross-fades in place. */
public class NewsItemAnimator extends DefaultItemAnimator {
}
