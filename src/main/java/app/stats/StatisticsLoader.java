/*
 * Wraps a statistic in a cold Observable that runs compute on the io scheduler when subscribed,
 * then emits the single result on the main-thread scheduler and completes; each subscription
 * computes the result again.
 */
package app.stats;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import app.mainthread.MainThreadScheduler;

public final class StatisticsLoader {

	public static <T> Observable<T> load(final PeriodStatistic<T> statistic) {
		return Observable
				.create(new Observable.OnSubscribe<T>() {

					@Override
					public final void call(Subscriber<? super T> observer) {
						observer.onNext(statistic.compute());
						observer.onCompleted();
					}
				})
				.observeOn(MainThreadScheduler.get())
				.subscribeOn(Schedulers.io());
	}
}
