/*
 * Holds one integer id constant, set once in a static initializer.
 */
package app.ui.lifecycle;

public final class ViewTreeIds {
  public static final int view_tree_lifecycle_owner;

  static {
    view_tree_lifecycle_owner = 2131296987;
  }
}
