/*
 * Reporting callback typed for an employee page result, adding no behavior of its own.
 */
package app.api.callbacks;

import ru.dalvetix.model.EmployeePaginationResult;

public final class EmployeePaginationResultCallback extends CustomerApi.ReportingCallback<EmployeePaginationResult> {
}
