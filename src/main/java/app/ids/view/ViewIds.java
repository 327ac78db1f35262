/*
 * Holds one int constant, view_tree_view_model_store_owner, in a final class.
 */
package app.ids.view;

public final class ViewIds {
    public static final int view_tree_view_model_store_owner = 2131296989;
}
