/*
 * Groups the selected namespaces by the first registered strategy that tests each one and builds
 * one TestCreator for each group. The same grouping decides both whether the command is enabled
 * and what it runs. Running executes the creators one after another, each in its own progress
 * dialog, and then logs and shows that creator's report before the next starts.
 */
package com.garvato.modules.testunit.impl.command;

import com.garvato.modules.testunit.common.spi.ITestCreatorStrategy;
import com.garvato.modules.testunit.common.spi.NoStrategyException;
import com.garvato.modules.testunit.common.spi.StrategyRegistry;
import com.garvato.modules.testunit.impl.createtest.TestCreator;
import com.garvato.modules.testunit.impl.report.ReportManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.modelio.api.module.IModule;
import org.modelio.api.module.command.IModuleCommandHandler;
import org.modelio.api.module.context.log.ILogService;
import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Generates the tests of the selected namespaces: one TestCreator for each language strategy,
 * run in a progress dialog, then its report is printed into the log and shown.
 */
public class GenerateTestsCommand implements IModuleCommandHandler {
    @Override
    public boolean isActiveFor(List<MObject> selectedElements, IModule module) {
        try {
            // The command is enabled as soon as one creator reports that generation is available.
            // A selection with no tested namespace yields no creators and so false, and grouping
            // failures disable the command instead of propagating.
            for (TestCreator creator : getCreators(selectedElements, module)) {
                if (creator.isGenerateAvailable()) {
                    return true;
                }
            }
        } catch (ExtensionNotFoundException | IOException e) {
            return false;
        }
        return false;
    }

    @Override
    public void actionPerformed(List<MObject> selectedElements, IModule module) {
        ILogService log = module.getModuleContext().getLogService();
        Shell shell = Display.getDefault().getActiveShell();
        try {
            for (TestCreator creator : getCreators(selectedElements, module)) {
                // run(false, true, ...) runs the creator in the UI thread rather than a forked one
                // and lets the user cancel it. The dialog has returned before the report is
                // printed and shown.
                new ProgressMonitorDialog(shell).run(false, true, creator);
                ReportManager.printGenerationReport(creator.getReport(), log);
                ReportManager.showGenerationReport(creator.getReport(), shell);
            }
        } catch (InvocationTargetException e) {
            log.error(e.getCause().getLocalizedMessage());
        } catch (ExtensionNotFoundException | IOException | InterruptedException e) {
            log.error(e.getLocalizedMessage());
        }
    }

    /**
     * @return a test creator for each strategy that tests some of the selected namespaces, with
     * those namespaces as sources.
     */
    private static List<TestCreator> getCreators(List<MObject> selectedElements, IModule module)
            throws ExtensionNotFoundException, IOException {
        // LinkedHashMap keeps the groups in the order their strategies are first met in the
        // selection, so the creators run in that order. Strategies are keyed by their own equals
        // and hashCode.
        Map<ITestCreatorStrategy, List<NameSpace>> groups = new LinkedHashMap<>();
        for (MObject el : selectedElements) {
            try {
                // Elements that aren't namespaces are skipped. A namespace for which the registry
                // throws NoStrategyException is skipped too.
                if (el instanceof NameSpace) {
                    groups.computeIfAbsent(StrategyRegistry.getStrategy(el), s -> new ArrayList<>()).add((NameSpace) el);
                }
            } catch (NoStrategyException e) {
                // no language tests this element: it is left out
            }
        }
        List<TestCreator> creators = new ArrayList<>();
        for (Map.Entry<ITestCreatorStrategy, List<NameSpace>> group : groups.entrySet()) {
            // The method declares ExtensionNotFoundException and IOException, and they propagate
            // from the loop, so one failure here means no creator is returned at all.
            TestCreator creator = new TestCreator(module, group.getKey());
            creator.addSources(group.getValue());
            creators.add(creator);
        }
        return creators;
    }
}
