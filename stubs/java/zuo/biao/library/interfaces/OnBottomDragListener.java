package zuo.biao.library.interfaces;

/** Stand-in for ZBLibrary: a horizontal drag across the bottom of a screen. */
public interface OnBottomDragListener {
    void onDragBottom(boolean rightToLeft);
}
