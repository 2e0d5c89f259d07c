package ru.dalvetix.model;

/**
 * Where the master is in the onboarding course: the task number, whether it was started and
 * completed, and whether the course was ended.
 */
public class OnboardingStage {

	public int task;
	public boolean started;
	public boolean completed;
	public boolean endCourse;
	/** Steps of the task done so far */
	public int step;

	public OnboardingStage() {
	}

	public OnboardingStage(int task, int step, boolean endCourse) {
		this.task = task;
		this.step = step;
		this.endCourse = endCourse;
	}
}
