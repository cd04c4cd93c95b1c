// Stand-in for the my.lee.android list library: the adapter base type its list views take. Not the vendor's code.
package my.lee.android.l;

import android.support.v7.widget.RecyclerView;

public abstract class AdvancedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
