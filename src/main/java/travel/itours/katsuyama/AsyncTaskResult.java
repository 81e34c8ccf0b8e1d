package travel.itours.katsuyama;

/**
 * The outcome of a background task: its content, or an error. The error code is not kept.
 */
public class AsyncTaskResult<T> {
	private T content;
	private boolean isError;

	private AsyncTaskResult(T content, boolean isError) {
		this.content = content;
		this.isError = isError;
	}

	public static <T> AsyncTaskResult<T> createNormalResult(T content) {
		return new AsyncTaskResult<T>(content, false);
	}

	/**
	 * An error result always has null content, so check isError before getContent.
	 */
	public static <T> AsyncTaskResult<T> createErrorResult(int error) {
		return new AsyncTaskResult<T>(null, true);
	}

	public boolean isError() {
		return isError;
	}

	public T getContent() {
		return content;
	}
}
