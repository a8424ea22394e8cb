/*
 * Shows a row of fixed-size photo slots, built in code with no layout file, followed by a trailing
 * add slot. The owner pushes bitmaps through updateImages and turns photo display on with
 * setHasImages; photos appear only when both are set. Taps come back through the two constructor
 * lambdas with the slot's current position, and the owner decides what a tap or a removal does.
 */
package adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * Photo slots of the review form: one slot per photo (tap replaces it, its X removes it) and a last
 * empty slot that adds a photo.
 */
class ImageAdapter(
    private val context: Context,
    private val onSlotClick: (Int, ViewHolder) -> Unit,
    private val onRemove: (Int) -> Unit
) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    /**
     * While false, getItemCount and onBindViewHolder ignore the stored bitmaps, so only the camera
     * slot shows even if images is non-empty.
     */
    private var hasImages = false
    private var images: List<Bitmap> = emptyList()

    class ViewHolder(val root: FrameLayout, val image: ImageView, val remove: ImageView) : RecyclerView.ViewHolder(root)

    fun setHasImages(value: Boolean) { hasImages = value }

    fun updateImages(list: List<Bitmap>) {
        // Keeps its own copy, so later changes to the caller's list show only after the next
        // updateImages call.
        images = ArrayList(list)
        notifyDataSetChanged()
    }

    /**
     * For example, with hasImages true and 3 bitmaps there are 4 slots, positions 0 to 2 being
     * photos and 3 the add slot; with hasImages false there is always exactly 1.
     */
    override fun getItemCount() = if (hasImages) images.size + 1 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 80 dp in pixels, e.g. density 2.0 gives a 160 px square slot and a 53 px remove icon
        // (160 / 3, truncated).
        val size = (80 * context.resources.displayMetrics.density).toInt()
        val root = FrameLayout(context).apply { layoutParams = RecyclerView.LayoutParams(size, size) }
        val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val remove = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_close_clear_cancel) }
        root.addView(image, FrameLayout.LayoutParams(size, size))
        root.addView(remove, FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP or Gravity.END))
        return ViewHolder(root, image, remove)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val photo = hasImages && position < images.size
        if (photo) holder.image.setImageBitmap(images[position]) else holder.image.setImageResource(android.R.drawable.ic_menu_camera)
        holder.image.setBackgroundColor(Color.LTGRAY)
        holder.remove.visibility = if (photo) ImageView.VISIBLE else ImageView.GONE
        // The position is read when the tap happens, not when the slot was bound, and can be
        // RecyclerView.NO_POSITION during a refresh.
        holder.root.setOnClickListener { onSlotClick(holder.adapterPosition, holder) }
        holder.remove.setOnClickListener { onRemove(holder.adapterPosition) }
    }
}
