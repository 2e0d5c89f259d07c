package actions;

import registration.steps.CreateServiceFragment;

import ru.dalvetix.model.IService;

import rx.functions.Func0;

/**
 * Supplies the service of the manual service form to its specialization picker.
 */
public final class PickerAction implements Func0<IService> {
    public final CreateServiceFragment fragment;
    public final int kind;

    public PickerAction(CreateServiceFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public IService call() {
        return fragment.service;
    }
}
