package app.stats;

import nh.f_2;

public final class StatisticsLoader {

	/**
	 * The subscriber receives the single computed value, followed by completion.
	 */
	public static <T> nh.b_2<T> load(final PeriodStatistic<T> statistic) {
		return nh.b_2
				.a(new nh.b_2.a_2() {

					@Override
					public final void call(Object subscriber) {
						nh.c observer = (f_2) subscriber;
						observer.d(statistic.compute());
						observer.onCompleted();
					}
				})
				.g(ph.a_2.a())
				.j(ai.a_2.c());
	}
}
