/*
 * Feeds a RecyclerView carousel of product media from a list of CarouselItem and shows each item
 * as either an image page or a looping video page. The list is diffed off the main thread by
 * AsyncListDiffer. Image pages load through loadImage with two callbacks that each hide the
 * loading view. One of them also attaches a click handler that passes the image view, its
 * transition name and its URL to imageLoadListener. Video pages observe the Lifecycle passed in,
 * so they start on onStart and pause on onStop. Items reach the adapter only through submitList,
 * and every read goes through the differ's current list.
 */
package com.vallario.app.adapters.products

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.vallario.coreandroid.extensions.loadImage
import com.vallario.coreandroid.models.CarouselItem
import databinding.ItemCarouselImageBinding
import databinding.ItemCarouselVideoBinding
import xl.q_2

/**
 * The Lifecycle is kept so each new video holder can observe it; image holders never use it.
 */
class ProductImageSliderAdapter(
    private val lifecycle: Lifecycle
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the list on screen; submitList diffs against it in the background and dispatches the
     * updates to this adapter, so count, view types and binds all read currentList rather than a
     * local copy.
     */
    private val differ: AsyncListDiffer<CarouselItem> = AsyncListDiffer(this, diffCallback)

    override fun getItemViewType(position: Int): Int {
        // 1: image, 2: video
        return when (differ.currentList[position].isImage) {
            true -> 1
            false -> 2
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    val currentList: List<CarouselItem>
        get() = differ.currentList

    /**
     * Set from outside; while it is null, taps on images do nothing.
     */
    var imageLoadListener: q_2? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only type 1 gets an image holder; any other value, including 2, builds a video holder.
        return when (viewType) {
            1 -> ImageHolder(ItemCarouselImageBinding.inflate(inflater, parent, false))
            else -> VideoHolder(ItemCarouselVideoBinding.inflate(inflater, parent, false)).apply {
                // Each video holder registers as an observer when it is created, so lifecycle
                // start and stop events play and pause its video.
                lifecycle.addObserver(this)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = differ.currentList[position]
        when (holder) {
            is ImageHolder -> with(holder.binding) {
                // The loader shows again on every bind, including on a recycled holder, until one
                // of the loadImage callbacks hides it.
                loadingView.visibility = View.VISIBLE
                val defaultImage = data.defaultImageUrl?.let { Uri.parse(it) }
                // Derived from the position, so the first page gets "item_image0". The same string
                // is set as the view's transition name and handed to the click listener, so the
                // listener gets the name the view carries.
                val name = "item_image${position}"
                imageView.loadImage(
                    Uri.parse(data.imageUrl),
                    data.size?.width ?: 640,
                    data.size?.height ?: 640,
                    defaultImage,
                    ImageBindAction(holder, this@ProductImageSliderAdapter, name, data),
                    HideLoadingAction(holder)
                )
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                ViewCompat.setTransitionName(imageView, name)
            }
            is VideoHolder -> with(holder.binding) {
                loadingView.visibility = View.VISIBLE

                // With no video URL the loader stays visible and nothing plays.
                data.video?.url?.let {
                    videoView.setVideoURI(Uri.parse(it))
                    videoView.setOnPreparedListener {
                        // Playback starts only once the video is prepared, and that is also when
                        // the loader goes away.
                        loadingView.visibility = View.GONE
                        videoView.start()
                    }
                    videoView.setOnCompletionListener {
                        // Seeking back to the start and playing again on completion makes the
                        // video loop.
                        videoView.seekTo(0)
                        videoView.start()
                    }
                }

                // Tapping the page toggles playback; the play button shows only while a tap has
                // paused the video.
                root.setOnClickListener {
                    when (videoView.isPlaying) {
                        true -> {
                            playButton.visibility = View.VISIBLE
                            videoView.pause()
                        }
                        false -> {
                            playButton.visibility = View.GONE
                            videoView.start()
                        }
                    }
                }
            }
        }
    }

    fun submitList(value: List<CarouselItem>) = differ.submitList(value)

    class ImageHolder(val binding: ItemCarouselImageBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Lets the adapter's lifecycle drive playback: onStart resumes the video and onStop pauses it.
     */
    class VideoHolder(val binding: ItemCarouselVideoBinding) : RecyclerView.ViewHolder(binding.root),
        DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            binding.videoView.start()
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            binding.videoView.pause()
        }
    }

    /**
     * Callback handed to loadImage; when it runs it hides the loader and makes the page clickable,
     * so a tap is handled only after this callback has run.
     */
    private class ImageBindAction(
        private val holder: RecyclerView.ViewHolder,
        private val adapter: ProductImageSliderAdapter,
        private val name: String,
        private val item: CarouselItem
    ) : () -> Unit {
        override fun invoke() {
            bindClick()
        }

        fun bindClick() {
            val h = holder as ImageHolder

            h.binding.loadingView.visibility = View.GONE
            h.binding.root.setOnClickListener {
                onImageClick()
            }
        }

        private fun onImageClick() {
            // The listener is read at tap time, so setting or clearing it after binding still
            // takes effect; with none set, the tap is ignored.
            val listener = adapter.imageLoadListener ?: return
            // A null image URL is passed as an empty string.
            listener.l((holder as ImageHolder).binding.imageView, name, item.imageUrl ?: "")
        }
    }

    /**
     * The other loadImage callback; it only hides the loader and adds no click handler.
     */
    private class HideLoadingAction(
        private val holder: RecyclerView.ViewHolder
    ) : () -> Unit {
        override fun invoke() {
            hideLoading()
        }

        fun hideLoading() {
            (holder as ImageHolder).binding.loadingView.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Both checks compare with ==, so an item that changes in any compared field is treated as
         * a removal plus an insertion rather than as an in-place change.
         */
        private val diffCallback = object: DiffUtil.ItemCallback<CarouselItem>() {
            override fun areItemsTheSame(oldItem: CarouselItem, newItem: CarouselItem): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: CarouselItem, newItem: CarouselItem): Boolean {
                return oldItem == newItem
            }

        }
    }
}
