package org.ixvanix.web.tv.sec.wasm.supportenabler;

import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IServiceLocator;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;

/**
 * Dynamic menu contribution for toggling WASM support of a project.
 */
public class WasmFeatureMenuContribution extends ExtensionContributionFactory {
  /**
   * Name of the evaluation context variable that holds the current selection.
   */
  private final static String SELECTION_VARIABLE = "selection"; //$NON-NLS-1$

  private static final String ADD_REMOVE_WASM_NATURE_COMMAND_ID = "org.ixvanix.web.tv.sec.wasm.supportenabler.addRemoveWasmNature"; //$NON-NLS-1$

  /**
   * Adds the toggle nature menu item with: default visibility and enablement
   * configuration; command ID that should be invoked upon click; label to
   * display if the nature is currently disabled; and label to display if the
   * nature is currently enabled.
   * <p>
   * The selector (visibility and enablement) of the menu item is bound to the
   * selected project.
   * </p>
   * 
   * @param onOff                     <code>true</code> to add a menu item to
   *                                  be used for enabling the nature (when it
   *                                  is disabled) or <code>false</code> to add
   *                                  a menu item to be used for disabling the
   *                                  nature (when it is enabled)
   * @param serviceLocator            service locator that can be used to
   *                                  look up relevant sub-contribution items
   *                                  for the menu item
   * @param additions                 contribution root to add the menu item to
   * @param handlerCommandId          ID of the command that should be invoked
   *                                  when the menu item is clicked
   * @param enableLabel               label to display if the nature is currently
   *                                  disabled
   * @param disableLabel              label to display if the nature is currently
   *                                  enabled
   * @param requiredNatureId          the required nature ID
   */
  public static void addToggleNatureMenuItem(final boolean onOff, IServiceLocator serviceLocator,
      IContributionRoot additions, String handlerCommandId, final String enableLabel, final String disableLabel,
      final String requiredNatureId) {
    // An empty ID is passed; the item is identified by the command ID instead.
    CommandContributionItemParameter parameter = new CommandContributionItemParameter(serviceLocator, "", //$NON-NLS-1$                                                               
        handlerCommandId, CommandContributionItem.STYLE_PUSH);
    parameter.label = onOff ? enableLabel : disableLabel;
    CommandContributionItem item = new CommandContributionItem(parameter);
    additions.addContributionItem(item, new Expression() {
      @Override
      public EvaluationResult evaluate(IEvaluationContext context) throws CoreException {
        Object selection = context.getVariable(SELECTION_VARIABLE);
        // Hides the item when there is no selection variable or the selection is not structured,
        // such as a text selection.
        if (!(selection instanceof IStructuredSelection))
          return EvaluationResult.FALSE;
        IStructuredSelection treeSelection = (IStructuredSelection) selection;
        // Multi-selection hides both items; the handler acts on one project only.
        if (treeSelection.size() == 1) {
          Object element = treeSelection.getFirstElement();
          if (element instanceof IProject) {
            IProject project = (IProject) element;
            // The enable item (onOff true) shows only while the nature is absent, and the disable
            // item only while it is present. For a given project, at most one of the two items is
            // visible.
            if (ProjectUtils.isWebTvTizenProject(project) && project.hasNature(requiredNatureId) == !onOff) {
              return EvaluationResult.TRUE;
            }
          }
        }
        return EvaluationResult.FALSE;
      }
    });
  }

  @Override
  public void createContributionItems(IServiceLocator serviceLocator, IContributionRoot additions) {
    // Both items invoke the same toggle command; only the visibility expression decides which
    // label the user sees.
    addToggleNatureMenuItem(true, serviceLocator, additions, ADD_REMOVE_WASM_NATURE_COMMAND_ID,
        Messages.WasmFeatureMenuContribution_EnableWasmSupport, Messages.WasmFeatureMenuContribution_DisableWasmSupport,
        "org.ixvanix.web.tv.sec.wasm.common.plugin.TizenProjectWasmNature"); //$NON-NLS-1$

    addToggleNatureMenuItem(false, serviceLocator, additions, ADD_REMOVE_WASM_NATURE_COMMAND_ID,
        Messages.WasmFeatureMenuContribution_EnableWasmSupport, Messages.WasmFeatureMenuContribution_DisableWasmSupport,
        "org.ixvanix.web.tv.sec.wasm.common.plugin.TizenProjectWasmNature"); //$NON-NLS-1$
  }
}
