package matchers;

import java.util.function.Predicate;

import notifications.TemplateParam;

/**
 * Matches the params that have the same key as the given one.
 */
public final class ParamPredicate implements Predicate<TemplateParam> {
    public final TemplateParam param;
    public final int kind;

    public ParamPredicate(TemplateParam param, int kind) {
        this.param = param;
        this.kind = kind;
    }

    @Override
    public boolean test(TemplateParam other) {
        return param.name.equals(other.name);
    }
}
