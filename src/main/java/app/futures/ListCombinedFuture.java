package app.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Preconditions;

import apkmanager.stringen.v1.StringDecoder;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 列表完成未来
 */
class ListCombinedFuture implements ListenableFuture {

	private final boolean allMustSucceed;
	private final AtomicInteger remaining;
	List futures;
	List results;
	private final ListenableFuture future;
	CallbackToFutureAdapter.Completer completer;

	/**
	 * @param futures        输入的 future 列表
	 * @param allMustSucceed 任一输入失败时是否让整体失败
	 * @param e              输入监听使用的执行器
	 */
	ListCombinedFuture(List futures, boolean allMustSucceed, Executor e) {
		this.futures = (List) Preconditions.checkNotNull(futures);
		this.results = new ArrayList<>(futures.size());
		this.allMustSucceed = allMustSucceed;
		this.remaining = new AtomicInteger(futures.size());
		this.future = CallbackToFutureAdapter.getFuture(
			new CallbackToFutureAdapter.Resolver() {

				@Override
				public Object attachCompleter(final CallbackToFutureAdapter.Completer completer) {
					Preconditions.checkState(ListCombinedFuture.this.completer == null, StringDecoder.decode
						("").intern());
					ListCombinedFuture.this.completer = completer;
					return StringDecoder.decode
						("").intern() + this + StringDecoder.decode("").intern();
				}
			});

		addCompletionListeners(e);
	}

	/**
	 * 添加完成侦听者
	 *
	 * @param e 输入监听使用的执行器
	 */
	private void addCompletionListeners(Executor e) {
		// Clear both lists once this future completes.
		addListener(new Runnable() {
			@Override
			public void run() {
				results = null;
				futures = null;
			}
		}, androidx.camera.core.impl.utils.executor.CameraXExecutors.directExecutor());
		if (futures.isEmpty()) {
			completer.set(new ArrayList(results));
			return;
		}

		// First, populate the results list with null values.
		for (int i = 0; i < futures.size(); ++i) {
			results.add(null);
		}

		// Now, register a listener on each individual future to set the appropriate index in the
		// results list.  If all results are in, set the final value of the complete
		// ListCombinedFuture.
		List localFutures = futures;
		for (int i = 0; i < localFutures.size(); ++i) {
			final int index = i;
			final ListenableFuture listenable = (ListenableFuture) localFutures.get(i);
			listenable.addListener(
				new Runnable() {
					@Override
					public void run() {
						onInputDone(index, listenable);
					}
				},
				e);
		}
	}

	@Override
	public void addListener(Runnable listener, Executor executor) {
		future.addListener(listener, executor);
	}

	@Override
	public List get() throws InterruptedException, ExecutionException {
		awaitInputs();
		return (List) future.get();
	}

	/**
	 * 待输入：等待每个输入完成
	 */
	private void awaitInputs() throws InterruptedException {
		List localFutures = futures;
		if (localFutures == null || isDone()) {
			return;
		}
		for (Iterator iterator = localFutures.iterator(); iterator.hasNext();) {
			ListenableFuture future = (ListenableFuture) iterator.next();
			while (!future.isDone()) {
				try {
					future.get();
				} catch (Error e) {
					throw e;
				} catch (InterruptedException e) {
					throw e;
				} catch (Throwable e) {
					if (allMustSucceed) {
						return;
					}
				}
			}
		}
	}

	@Override
	public List get(long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException, TimeoutException {
		return (List) future.get(timeout, unit);
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		List localFutures = futures;
		if (localFutures != null) {
			for (ListenableFuture future : (List<ListenableFuture>) localFutures) {
				future.cancel(mayInterruptIfRunning);
			}
		}
		return future.cancel(mayInterruptIfRunning);
	}

	/**
	 * 收集一个已完成输入的结果
	 *
	 * @param index       输入在列表中的位置
	 * @param localFuture 已完成的输入
	 */
	void onInputDone(int index, Future localFuture) {
		List localResults = results;
		// Skip collecting once this future is done or its lists have been cleared.
		if (!isDone() && localResults != null) {
			try {
				Preconditions.checkState(localFuture.isDone(), StringDecoder.decode
					("").intern());
				localResults.set(index, androidx.camera.core.impl.utils.futures.Futures.getDone(localFuture));
			} catch (CancellationException e) {
				// Cancellation of a dependency cancels the dependent if allMustSucceed.
				if (allMustSucceed) {
					cancel(false);
				}
			} catch (ExecutionException e) {
				// Set the cause of the exception as this future's exception
				if (allMustSucceed) {
					completer.setException(e.getCause());
				}
			} catch (Error t) {
				// Errors always fail this future.
				completer.setException(t);
			} catch (RuntimeException t) {
				if (allMustSucceed) {
					completer.setException(t);
				}
			} finally {
				int newRemaining = remaining.decrementAndGet();
				Preconditions.checkState(newRemaining >= 0, StringDecoder.decode
					("").intern());
				if (newRemaining == 0) {
					List currentResults = results;
					if (currentResults != null) {
						completer.set(new ArrayList(currentResults));
					} else {
						Preconditions.checkState(isDone());
					}
				}
			}
		} else {
			Preconditions.checkState(allMustSucceed, StringDecoder.decode
				("").intern());
		}
	}

	@Override
	public boolean isCancelled() {
		return future.isCancelled();
	}

	@Override
	public boolean isDone() {
		return future.isDone();
	}
}
