/*
 * Runs delayed transitions on a view group: beginTransition marks the root as pending, pauses
 * transitions already running on it, exits and clears its current scene, and attaches an
 * AttachListener to the root. At the next pre-draw that listener adds the cloned transition to the
 * root's running list, arranges for it to be removed when it ends, and resumes the transitions
 * paused earlier; a detach before then undoes the pending state instead. Pending roots live in one
 * static list shared by all threads, while running transitions are kept per thread in a map held
 * only through a weak reference.
 */
package app.handlers2;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ru.dalvetix.client.R;

import androidx.collection.ArrayMap;
import androidx.transition.AutoTransition;
import androidx.transition.Scene;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

public final class TransitionManager {

    /**
     * Roots with a transition begun but not yet registered; membership blocks a second
     * beginTransition on the same root until pre-draw or detach removes it.
     */
    public static ArrayList<ViewGroup> activeSceneRoots = new ArrayList();
    /**
     * Used when beginTransition gets null; beginTransition only runs clones of it.
     */
    public static AutoTransition defaultTransition = new AutoTransition();

    /**
     * Returns this thread's map from root to running transitions, creating and storing an empty
     * one when none exists or the weakly held map has been collected, in which case earlier
     * entries are gone.
     */
    public static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        WeakReference runningTransitions = (WeakReference) sceneRootTransitions.get();
        ArrayMap map = null;
        if(runningTransitions != null) {
            map = (ArrayMap) runningTransitions.get();
        }
        if(map == null) {
            map = new ArrayMap();
            WeakReference weakReference = new WeakReference(map);
            sceneRootTransitions.set(weakReference);
        }

        return map;
    }

    /**
     * The weak reference lets the map be reclaimed once no caller holds it, which is why
     * getRunningTransitions must be ready to recreate it.
     */
    public static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> sceneRootTransitions = new ThreadLocal<>();

    public static void beginTransition(ViewGroup sceneRoot, Transition transition) {
        // A root already pending or not yet laid out is ignored, and no transition starts for it.
        if(!activeSceneRoots.contains(sceneRoot) && sceneRoot.isLaidOut()) {
            activeSceneRoots.add(sceneRoot);
            // Cloning lets the caller's transition or the default be passed again while this copy
            // runs.
            Transition transitionClone = transition != null?transition.clone():defaultTransition.clone();
            ArrayList runningTransitions = getRunningTransitions().getOrDefault(sceneRoot, null);
            if(runningTransitions != null && runningTransitions.size() > 0) {
                // Transitions already running are paused until the next pre-draw. They
                // resume in onPreDraw or on detach.
                for(Object runningTransition:runningTransitions) {
                    ((Transition)runningTransition).pause(sceneRoot);
                }
            }

            Scene previousScene = (Scene) sceneRoot.getTag(R.id.transition_current_scene);
            if(previousScene != null) {
                previousScene.exit();
            }
            // The root keeps no current scene after this, so a later call will not exit the same
            // scene again.
            sceneRoot.setTag(R.id.transition_current_scene, null);
            if(transitionClone != null) {
                // This listener waits for the next pre-draw to register the transition as running.
                // Detaching first cancels that.
                AttachListener tv_spend = new AttachListener(transitionClone, sceneRoot);
                sceneRoot.addOnAttachStateChangeListener(tv_spend);
                ViewTreeObserver observer = sceneRoot.getViewTreeObserver();
                observer.addOnPreDrawListener(tv_spend);
            }
        }

    }

    public static final class AttachListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
        public ViewGroup sceneRoot;
        public Transition transition;

        public AttachListener(Transition transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        public final void onViewAttachedToWindow(View v) {
        }

        /**
         * A detach before the pre-draw removes the pending state and resumes the paused
         * transitions.
         */
        public final void onViewDetachedFromWindow(View v) {
            ViewTreeObserver observer = this.sceneRoot.getViewTreeObserver();
            observer.removeOnPreDrawListener(this);
            this.sceneRoot.removeOnAttachStateChangeListener(this);
            // Removing the root from the pending list lets a later beginTransition on it proceed.
            activeSceneRoots.remove(this.sceneRoot);
            ArrayList runningTransitions = getRunningTransitions().getOrDefault(this.sceneRoot, null);
            if(runningTransitions != null) {
                if(runningTransitions.size() > 0) {
                    for(Object runningTransition:runningTransitions) {
                        ((Transition)runningTransition).resume(this.sceneRoot);
                    }
                }
            }
        }

        public final boolean onPreDraw() {
            ViewTreeObserver previousScene = this.sceneRoot.getViewTreeObserver();
            previousScene.removeOnPreDrawListener(this);
            this.sceneRoot.removeOnAttachStateChangeListener(this);
            // If the root is no longer pending nothing is registered; returning true lets the
            // frame draw in either case.
            if(!activeSceneRoots.remove(this.sceneRoot)) {
                return true;
            } else {
                ArrayMap runningTransitions = getRunningTransitions();
                ArrayList currentTransitions = (ArrayList)runningTransitions.getOrDefault(this.sceneRoot, null);
                ArrayList previousRunningTransitions = null;
                if(currentTransitions == null) {
                    currentTransitions = new ArrayList();
                    runningTransitions.put(this.sceneRoot, currentTransitions);
                } else if(currentTransitions.size() > 0) {
                    // The snapshot is taken before the new transition is added, so only
                    // transitions that were already running get resumed below.
                    previousRunningTransitions = new ArrayList(currentTransitions);
                }

                currentTransitions.add(this.transition);
                // Drops the transition from the running list once it has ended.
                this.transition.addListener(new TransitionListenerAdapter() {
                    public final void onTransitionEnd(Transition transition) {
                        // Looks the list up in the map captured at pre-draw, not in whatever map
                        // this thread holds when the transition ends.
                        ArrayList currentTransitions = (ArrayList)runningTransitions.getOrDefault(
                                AttachListener.this.sceneRoot, null);
                        currentTransitions.remove(transition);
                        transition.removeListener(this);
                    }
                });
                if(previousRunningTransitions != null) {
                    for(Object transition:previousRunningTransitions) {
                        ((Transition)transition).resume(this.sceneRoot);
                    }
                }

                return true;
            }
        }
    }
}
