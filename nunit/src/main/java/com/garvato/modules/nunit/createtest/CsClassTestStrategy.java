/*
 * Decides which C# classes and operations get NUnit tests and shapes the generated test class and
 * its test operations. preProcess renames the test class to "Test" plus the tested class's C#
 * name, gives it the CsClass stereotype, a [TestFixture] attribute note and private imports of the
 * two NUnit packages. setupTestOperation marks each test operation [Test] and writes a failing
 * Assert body only when none exists yet. postProcess adds SetUp and TearDown operations. All
 * stereotypes, note types and packages come from the shared MmPointers, and attribute notes are
 * never added twice.
 */
package com.garvato.modules.nunit.createtest;

import com.garvato.modules.testunit.api.InvalidElementException;
import com.garvato.modules.testunit.common.spi.IClassifierTestStrategy;
import com.garvato.modules.testunit.common.spi.IOperationTestStrategy;
import com.garvato.modules.testunit.common.utils.ModelUtils;
import com.garvato.modules.testunit.common.utils.StringUtils;

import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.Package;
import org.modelio.metamodel.uml.statik.PackageImport;
import org.modelio.metamodel.uml.statik.VisibilityMode;

/**
 * Defines the operation to perform on that Classifier with a 'CsClass' stereotype.<br>
 * Defines the generation strategy for NUnit.
 */
public class CsClassTestStrategy implements IClassifierTestStrategy, IOperationTestStrategy {
    /**
     * Both are handed in by CsTestCreatorStrategy, so every class strategy shares the pointers and
     * model helper resolved once in its init.
     */
    private MmPointers mmPointers;
    private ModelUtils modelUtils;

    /**
     * Creates a new CsClassTestStrategy.
     * @param mmPointers the model metamodelpointers.
     * @param modelUtils the modelutils to use.
     */
    public CsClassTestStrategy(final MmPointers mmPointers, final ModelUtils modelUtils) {
        this.mmPointers = mmPointers;
        this.modelUtils = modelUtils;
    }

    /**
     * One instance acts as both the classifier and the operation strategy, so every operation of
     * the class is handled by this same object.
     */
    @Override
    public IOperationTestStrategy getStrategy(Operation opToTest) {
        return this;
    }

    @Override
    public boolean isToTest(Classifier classifier) {
        // Only concrete classes carrying the CsClass stereotype qualify; an abstract class with
        // CsClass returns false.
        return classifier.getExtension().contains(this.mmPointers.csClassSte) && !classifier.isIsAbstract();
    }

    @Override
    public boolean isToTest(Operation operation) {
        // Operations stereotyped as constructors are never tested.
        if (operation.isStereotyped("ModelerModule", "create")) { //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        // Destructors are excluded whether they are marked by the "destroy" stereotype or only
        // named Finalize in C#.
        if (operation.isStereotyped("ModelerModule", "destroy") || "Finalize".equals(CsUtils.getCsName(operation))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return false;
        }

        // Of the remaining operations only public ones are tested, so a protected or private
        // method returns false.
        return operation.getVisibility() == VisibilityMode.PUBLIC;
    }

    @Override
    public void setupTestOperation(Operation testOp, Operation toTest) {
        putAttribute(testOp, "Test"); //$NON-NLS-1$

        // The body is written only when no CsCode note exists, so running test creation again
        // keeps code the user already wrote.
        if (testOp.getNote("CsDesigner", "CsCode") == null) { //$NON-NLS-1$ //$NON-NLS-2$
            // With namespacing the text reads like "<owner full C# name>::Add(a: T[1..1]):
            // R[0..1]", giving a failure message that names the exact method.
            String opName = CsUtils.getSignature(toTest, true);
            String content = "Assert.Fail (\"" + opName + " method test not implemented.\");"; //$NON-NLS-1$ //$NON-NLS-2$
            setCsCode(testOp, content);
        }
    }

    @Override
    public String getTestOperationName(Operation obj) throws InvalidElementException {
        // Uses the model name, not the C# name, so the test name can differ from the C# name shown
        // in the Finalize check.
        String name = obj.getName();
        return "Test" + StringUtils.toCamelCase(name); //$NON-NLS-1$
    }

    @Override
    public void preProcess(Classifier toTest, Class testClass) {
        // Set test class cs name.
        String testName = "Test" + CsUtils.getCsName(toTest); //$NON-NLS-1$
        // Renames only on mismatch, so an already correct name is left untouched.
        if (!testClass.getName().equals(testName)) {
            testClass.setName(testName);
        }

        // set stereotype
        ModelUtils.putStereotype(testClass, this.mmPointers.csClassSte);

        // set test fixture attribute
        putAttribute(testClass, "TestFixture"); //$NON-NLS-1$

        // set packge imports
        createImport(testClass, this.mmPointers.nUnitPack, VisibilityMode.PRIVATE);
        // createImport reuses an existing import of the same package, so repeated runs add no
        // duplicate imports.
        createImport(testClass, this.mmPointers.assertPack, VisibilityMode.PRIVATE);

    }

    @Override
    public void postProcess(Classifier toTest, Class testClass) {
        // Adds the SetUp operation.
        Operation op = this.modelUtils.putOperation(testClass, "SetUp"); //$NON-NLS-1$
        // putAttribute skips existing notes, so a SetUp operation that already carries [SetUp]
        // gets no second note.
        putAttribute(op, "SetUp"); //$NON-NLS-1$

        // Adds the TearDown operation
        op = this.modelUtils.putOperation(testClass, "TearDown"); //$NON-NLS-1$
        putAttribute(op, "TearDown"); //$NON-NLS-1$
    }

    /**
     * Builds the attribute text in square brackets, e.g. "TestFixture" becomes "[TestFixture]",
     * and stores it as a note of the CsAttribute type.
     */
    private void putAttribute(ModelElement elt, String annotation) {
        String str = "[" + annotation + "]"; //$NON-NLS-1$ //$NON-NLS-2$
        for (Note n : elt.getDescriptor()) {
            // A note counts as present only when it has the attribute note type and its content
            // starts with the exact bracketed text; "[Test] // x" matches [Test], while
            // "[TestFixture]" does not.
            if (n.getModel().equals(this.mmPointers.attributeNoteType) && n.getContent().startsWith(str)) {
                return;
            }
        }
        this.mmPointers.session.getModel().createNote(this.mmPointers.attributeNoteType, elt, str);
    }

    /**
     * Finds an import from the class to the package, or creates one, then forces the requested
     * visibility; the existing or new import is returned.
     */
    private PackageImport createImport(Class from, Package to, VisibilityMode vis) {
        PackageImport ret = null;

        for (PackageImport i : from.getOwnedPackageImport()) {
            if (i.getImportedPackage().equals(to)) {
                ret = i;
                break;
            }
        }
        if (ret == null) {
            ret = this.mmPointers.session.getModel().createPackageImport(from, to);
        }

        // Visibility is set only when it differs, so a matching import is not modified.
        if (ret.getVisibility() != vis) {
            ret.setVisibility(vis);
        }
        return ret;
    }

    /**
     * Wraps the checked ExtensionNotFoundException thrown when the CsCode note type is missing
     * into a RuntimeException, so the failure still stops setupTestOperation.
     */
    private void setCsCode(Operation el, String code)  {
        try {
            el.putNoteContent("CsDesigner", "CsCode", code); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (ExtensionNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
