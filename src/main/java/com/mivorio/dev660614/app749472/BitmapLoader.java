/*
 * Loads bitmaps from the app's assets on one background worker and caches them in memory through
 * soft references. Results are handed back on the thread that created the loader. loadBitmap
 * returns a drawable at once on a cache hit. Otherwise it queues a request, makes sure a worker
 * thread is running and returns null, and the callback runs later through the handler. The queue
 * lock guards both the request list and the thread field, which the worker replaces before it
 * exits.
 */
package com.mivorio.dev660614.app749472;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.Thread.State;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapLoader
{
	private static final String TAG = BitmapLoader.class.getName();

	private final Handler handler;
	private Thread thread;
	private WeakReference<Context> contextRef = null;

	final BitmapCache cache;
	private final ArrayList<LoadRequest> queue;
	private final LoaderTask loader;

	protected interface BitmapCache
	{
		Bitmap get(String path);

		void put(String path, Bitmap bitmap);

		boolean contains(String path);
	}

	private BitmapLoader(BitmapCache cache, Context context)
	{
		// Handler() binds to the calling thread's Looper, so create must be called on a thread
		// that has one, and every callback runs there.
		this.handler = new Handler();
		this.loader = new LoaderTask();
		this.thread = new Thread(loader);
		this.cache = cache;
		this.queue = new ArrayList<LoadRequest>();

		// The context is held weakly so queued requests do not keep it alive. Once it is
		// collected, remaining requests are dropped without a callback.
		this.contextRef = new WeakReference<Context>(context);
	}

	public static BitmapLoader create(Context context)
	{
		return new BitmapLoader(new MemoryBitmapCache(), context);
	}

	public final BitmapDrawable loadBitmap(String path, LoadCallback callback)
	{
		// A cache hit returns without calling the callback, so the caller must use the return
		// value.
		if (cache.contains(path))
		{
			Bitmap b = cache.get(path);

			if (b != null)
			{
				return new BitmapDrawable(b);
			}
		}

		final LoadRequest r = new LoadRequest(path, callback);

		synchronized (queue)
		{
			queue.add(r);

			// A NEW thread is either the first one or the one the worker left behind. A TERMINATED
			// thread cannot be restarted, so it is replaced.
			if (thread.getState() == State.NEW)
			{
				thread.start();
			}
			else if (thread.getState() == State.TERMINATED)
			{
				thread = new Thread(loader);
				thread.start();
			}
		}

		return null;
	}

	protected static final class MemoryBitmapCache implements BitmapCache
	{
		// Concurrent because the worker puts while the caller's thread checks and reads.
		private final ConcurrentHashMap<String, SoftReference<Bitmap>> bitmaps = new ConcurrentHashMap<>();

		public MemoryBitmapCache()
		{
		}

		@Override
		public final Bitmap get(String path)
		{
			// The soft reference can be cleared under memory pressure, so this can return null
			// even after contains reported the path. Callers check for that.
			return this.bitmaps.get(path).get();
		}

		@Override
		public final void put(String path, Bitmap bitmap)
		{
			this.bitmaps.put(path, new SoftReference<>(bitmap));
		}

		@Override
		public final boolean contains(String path)
		{
			return this.bitmaps.containsKey(path);
		}
	}

	public interface LoadCallback
	{
		public void onBitmapLoaded(BitmapDrawable drawable);
	}

	final class LoadRequest
	{
		final String path;
		final LoadCallback callback;

		public LoadRequest(String path, LoadCallback cb)
		{
			this.path = path;
			this.callback = cb;
		}
	}

	final class LoaderTask implements Runnable
	{
		private LoaderTask()
		{
		}

		@Override
		public final void run()
		{
			// One worker at a time: a replacement waits here until the ending one has left.
			synchronized(this)
			{
				while (true)
				{
					// Requests are served in arrival order, and the loop ends when the queue is
					// empty; the worker then leaves a fresh thread for the next loadBitmap to start,
					// as it may still be running when that request is queued.
					final LoadRequest request;

					synchronized (queue)
					{
						if (queue.isEmpty())
						{
							// The swap happens under the queue lock. loadBitmap therefore sees
							// either this still-running thread, whose loop already took its
							// request, or a fresh NEW thread that it starts.
							thread = new Thread(loader);
							break;
						}

						request = queue.remove(0);
					}

					if (request == null)
					{
						break;
					}

					if (cache.contains(request.path))
					{
						Bitmap bitmap = cache.get(request.path);
						if (bitmap != null)
						{
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (request.callback != null) 
									{
										// The bitmap is read again at delivery time, since it can
										// be reclaimed between the post and the run. In that case
										// no callback happens.
										Bitmap bitmap = cache.get(request.path);
										if (bitmap != null)
										{
											request.callback.onBitmapLoaded(new BitmapDrawable(bitmap));
										}
									}
								}
							});

							continue;
						}
					}
					
					Context context = null;
					
					if (contextRef != null)
					{
						context = contextRef.get();
					}

					if (context != null)
					{
						try
						{
							final InputStream is = context.getResources().getAssets().open(request.path);

							try
							{
								// A null decode or an IOException leaves the request with no
								// callback and nothing cached.
								final Bitmap bitmap = BitmapUtils.decodeStream(is);

								if (bitmap != null)
								{
									cache.put(request.path, bitmap);

									final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);

									handler.post(new Runnable()
									{
										@Override
										public void run()
										{
											if (request.callback != null)
											{
												request.callback.onBitmapLoaded(drawable);
											}
										}
									});
								}
							}
							finally
							{
								is.close();
							}

						}
						catch (IOException ex)
						{
							// Silent failure
						}
					}

				}
			}
		}
	}
}
