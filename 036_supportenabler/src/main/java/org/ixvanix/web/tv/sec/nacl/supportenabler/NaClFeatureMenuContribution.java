/*
 * Contributes two push items for the same NaCl nature toggle command, one labelled for enabling
 * and one for disabling support. Each item carries a visibility expression evaluated against the
 * selection variable. The item shows only when exactly one element is selected, that element is an
 * IProject that ProjectUtils recognises as a WebTV Tizen project, and its nature state matches the
 * item's direction. Because the two items test opposite nature states, at most one of them is
 * visible for a given project.
 */
package org.ixvanix.web.tv.sec.nacl.supportenabler;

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
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;

public class NaClFeatureMenuContribution extends ExtensionContributionFactory {

    private static final String ENABLE_NACL_SUPPORT = 
            Messages.NaClFeatureMenuContribution_ENABLE_NACL_SUPPORT_TEXT;
    private static final String DISABLE_NACL_SUPPORT = 
            Messages.NaClFeatureMenuContribution_DISABLE_NACL_SUPPORT_TEXT;
    private static final String SELECTION_VARIABLE = "selection"; //$NON-NLS-1$
    private static final String ADD_REMOVE_NACL_NATURE_COMMAND_ID =
            "org.ixvanix.web.tv.sec.nacl.supportenabler.addRemoveNaClNature"; //$NON-NLS-1$

    /**
     * onOff picks the direction: true gives the enable label and shows the item only while the
     * project lacks requiredNatureId, and false gives the disable label and requires the nature to
     * be present.
     */
    public static void addToggleNatureMenuItem(final boolean onOff, IServiceLocator serviceLocator,
            IContributionRoot additions, final String handlerCommandId,
            final String cenableLabel, final String cdisableLabel, final String requiredNatureId) {
        // The empty string is the item id; both items share handlerCommandId, so the same handler
        // runs whichever label is chosen.
        CommandContributionItemParameter parameter = new CommandContributionItemParameter(
                serviceLocator, "", handlerCommandId, CommandContributionItem.STYLE_PUSH);
        parameter.label = onOff ? cenableLabel : cdisableLabel;
        CommandContributionItem item = new CommandContributionItem(parameter);
        additions.addContributionItem(item, new Expression() {
            @Override
            public EvaluationResult evaluate(IEvaluationContext context) throws CoreException {
                Object selection = context.getVariable(SELECTION_VARIABLE);
                // A missing selection variable or a non-structured selection hides the item.
                if (!(selection instanceof IStructuredSelection)) {
                    return EvaluationResult.FALSE;
                }
                IStructuredSelection treeSelection = (IStructuredSelection) selection;
                // Empty and multi-element selections both hide the item.
                if (treeSelection.size() != 1) {
                    return EvaluationResult.FALSE;
                }
                Object s = treeSelection.getFirstElement();
                if (!(s instanceof IProject)) {
                    return EvaluationResult.FALSE;
                }
                IProject project = (IProject) s;
                // Show only for WebTV projects whose nature state fits the toggle direction
                if (ProjectUtils.isWebTvTizenProject(project) &&
                      (project.hasNature(requiredNatureId) == !onOff)) {
                    // Example: for the enable item (onOff true) on a project without the nature,
                    // hasNature is false and !onOff is false, so the item shows; once the nature
                    // is added the sides differ and it hides.
                    return EvaluationResult.TRUE;
                } else {
                    return EvaluationResult.FALSE;
                }
            }
        });
    }

    @Override
    public void createContributionItems(IServiceLocator serviceLocator,
            IContributionRoot additions) {
        // Enable is added before disable. Both calls must name the same nature id, or the two
        // items could appear together or not at all.
        addToggleNatureMenuItem(true, serviceLocator, additions, ADD_REMOVE_NACL_NATURE_COMMAND_ID,
                ENABLE_NACL_SUPPORT, DISABLE_NACL_SUPPORT,
                "org.ixvanix.web.tv.sec.nacl.common.plugin.TizenProjectPNaClNature"); //$NON-NLS-1$
        addToggleNatureMenuItem(false, serviceLocator, additions,
                ADD_REMOVE_NACL_NATURE_COMMAND_ID, ENABLE_NACL_SUPPORT, DISABLE_NACL_SUPPORT,
                "org.ixvanix.web.tv.sec.nacl.common.plugin.TizenProjectPNaClNature"); //$NON-NLS-1$
    }
}
