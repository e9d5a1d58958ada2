/*
 * Decides which C++ classes and operations get tests, and shapes each test class into a CppUnit
 * fixture. preProcess renames the test class to "Test" plus the tested class's C++ name,
 * stereotypes it, makes it generalize TestFixture, imports HelperMacros.h and adds a friend usage
 * from the tested class. setupTestOperation seeds each test operation with a failing assertion
 * unless it already has code. postProcess then lists the valid test operations in either a static
 * suite operation or a CPPUNIT_TEST_SUITE note, adds setUp and tearDown, and optionally an
 * autoregistration note. One instance serves as both classifier and operation strategy.
 */
package com.garvato.modules.cppunit.createtest;

import com.garvato.modules.cppunit.i18n.CppUnitMessages;
import com.garvato.modules.testunit.api.InvalidElementException;
import com.garvato.modules.testunit.common.report.ReportModel;
import com.garvato.modules.testunit.common.spi.IClassifierTestStrategy;
import com.garvato.modules.testunit.common.spi.IOperationTestStrategy;
import com.garvato.modules.testunit.common.utils.ModelUtils;
import com.garvato.modules.testunit.common.utils.StringUtils;
import com.garvato.modules.testunit.common.utils.TestFinder;
import com.garvato.modules.testunit.common.utils.TestRecycler;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.infrastructure.ModelElement;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.infrastructure.Usage;
import org.modelio.metamodel.uml.statik.Artifact;
import org.modelio.metamodel.uml.statik.Class;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.ElementImport;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.VisibilityMode;
import org.modelio.vcore.smkernel.AccessDeniedException;

public class CppClassTestStrategy implements IClassifierTestStrategy, IOperationTestStrategy {

	/**
	 * These four collaborators come from CppTestCreatorStrategy and are shared with every other
	 * strategy it creates.
	 */
	private MmPointers ctx;
	private ModelUtils modelUtils;
	private TestFinder testFinder;
	private ReportModel report;

	/**
	 * Chooses between the two suite forms: false writes the CPPUNIT_TEST_SUITE note and deletes
	 * any "suite" operation, and true does the reverse.
	 */
	private static boolean TESTSUITE_OP = false;

	public CppClassTestStrategy(MmPointers ctx, ModelUtils modelUtils, TestFinder testFinder, ReportModel report) {
		this.ctx = ctx;
		this.modelUtils = modelUtils;
		this.testFinder = testFinder;
		this.report = report;
	}

	/**
	 * @see IClassifierTestStrategy#isToTest(Classifier)
	 */
	@Override
	public boolean isToTest(Classifier obj) {
		// Only classes that carry the CxxClass stereotype directly in their extensions are tested.
		return obj.getExtension().contains(ctx.cxxClassSte);
	}

	/**
	 * @see IOperationTestStrategy#isToTest(Operation)
	 */
	@Override
	public boolean isToTest(Operation obj) {
		// Operations stereotyped create or destroy are excluded first, so a public constructor or
		// destructor still gets no test.
		if (obj.isStereotyped("ModelerModule", "create"))
			return false;
		if (obj.isStereotyped("ModelerModule", "destroy"))
			return false;
		return obj.getVisibility()==VisibilityMode.PUBLIC;
	}

	/**
	 * @see IClassifierTestStrategy#preProcess(Classifier, Class)
	 */
	@Override
	public void preProcess(Classifier toTest, Class testClass) {
		// Fix class name
		String testName = "Test" + CxxUtils.getCxxName(toTest);
		// Renaming only on mismatch leaves the model untouched on reruns; a tested class Foo gives
		// the test class TestFoo.
		if (!testClass.getName().equals(testName)) {
			testClass.setName(testName);
		}

		// Set stereotype
		ModelUtils.putStereotype(testClass, ctx.cxxClassSte);

		// Generalization to TestFixture
		modelUtils.putGeneralization(testClass, ctx.testFixtureClass);

		// Add #import with HelperMacros.h
		createImport(testClass, ctx.helperMacroArtifact, VisibilityMode.PUBLIC);

		// Adding 'Friend' usage
		try {
			// The usage runs from the tested class to the test class and is stereotyped
			// Cxx.Friend.
			Usage usage = modelUtils.putUsage(toTest, testClass);
			ModelUtils.putStereotype(usage, ctx.friendStereotype);
		} catch (AccessDeniedException e) {
			// A read-only tested class raises AccessDeniedException here. The failure becomes a
			// warning on the related element and preProcess returns normally, because the steps
			// before it have already run.
			String label = CppUnitMessages.getMessage("CppCreatorTestStrategy.addFriendRoFailed.label", toTest.getName(),
					testClass.getName(), e.getLocalizedMessage());
			String description = CppUnitMessages.getMessage("CppCreatorTestStrategy.addFriendRoFailed.description",
					toTest.getName(), testClass.getName(), e.getLocalizedMessage());
			report.addWarning(label, e.getRelated(), description);
		}
	}

	/**
	 * @see IOperationTestStrategy#setupTestOperation(Operation, Operation)
	 */
	@Override
	public void setupTestOperation(Operation testOp, Operation toTest) {
		// Code is written only when no Cxx.Code note exists, so rerunning keeps test bodies
		// already written. For ns::Foo::bar the body asserts 0==1 with the message
		// "ns::Foo::bar(...) method test not implemented.", so the test fails until someone
		// replaces it.
		if (testOp.getNote("CxxDesigner", "Cxx.Code") == null) {
			String opName = CxxUtils.getSignature(toTest, true);
			String content = "CPPUNIT_ASSERT_MESSAGE (\"" + opName + " method test not implemented.\", 0==1);";
			setCxxCode(testOp, content);
		}
	}

	/**
	 * @see IClassifierTestStrategy#getStrategy(Operation)
	 */
	@Override
	public IOperationTestStrategy getStrategy(Operation opToTest) {
		// The same instance is returned for every operation, so the isToTest filter above applies
		// to all of them.
		return this;
	}

	/**
	 * @see IOperationTestStrategy#getTestOperationName(Operation)
	 */
	@Override
	public String getTestOperationName(Operation obj) throws InvalidElementException {
		String name = obj.getName();
		// The regex needs a word boundary right after "operator": "operator==" matches, while
		// "operatorX" does not and takes the camel-case branch.
		if (name.matches("operator\\b.*")) {
			return TestOperatorNameGetter.get(obj);
		}
		return "test" + StringUtils.toCamelCase(name);
	}

	/**
	 * @see IClassifierTestStrategy#postProcess(Classifier, Class)
	 */
	@Override
	public void postProcess(Classifier classToTest, Class testClass) {
		// Both suite builders run before setUp and tearDown are added. Either way, only operations
		// stereotyped TestOperation enter the suite.
		createTestSuiteOperation(testClass, classToTest);
		createTestSuiteDeclaration(testClass, classToTest);
		modelUtils.putOperation(testClass, "setUp");
		modelUtils.putOperation(testClass, "tearDown");
		createAutoRegister(testClass);
	}

	private void createTestSuiteDeclaration(Class testClass, Classifier classToTest) {
		if (TESTSUITE_OP) {
			// Delete note
			for (Note n : testClass.getDescriptor()) {
				// Removes the declaration note by its name, so switching to the operation form
				// leaves no stale macro block.
				if (n.getName().equals("cppunit.CPPUNIT_TEST_SUITE"))
					n.delete();
			}
		} else {
			// Create note
			StringBuilder sb = new StringBuilder();
			sb.append("// Test suite declaration\n");
			// For TestFoo with one valid test testBar, the note reads "// Test suite declaration",
			// "CPPUNIT_TEST_SUITE(TestFoo);", "CPPUNIT_TEST(testBar);" and
			// "CPPUNIT_TEST_SUITE_END();". It is stored by name in the public-member note, so
			// reruns update it.
			sb.append("CPPUNIT_TEST_SUITE(").append(CxxUtils.getCxxName(testClass)).append(");\n");
			for (Operation testOp : testClass.getOwnedOperation()) {
				if (isTestOperation(testOp))
					if (isValid(testOp)) {
						sb.append("CPPUNIT_TEST(").append(CxxUtils.getCxxName(testOp)).append(");\n");
					}
			}
			sb.append("CPPUNIT_TEST_SUITE_END();\n");
			modelUtils.putNamedNote(testClass, "CxxDesigner", "Cxx.Class.Member.Public", "cppunit.CPPUNIT_TEST_SUITE",
					sb.toString());
		}
	}

	private void createTestSuiteOperation(Class testClass, Classifier classToTest) {
		if (TESTSUITE_OP) {
			// Create operation
			Operation suiteOp = modelUtils.putOperation(testClass, "suite");
			// The suite operation must be a class-level (static) operation.
			if (!suiteOp.isIsClass())
				suiteOp.setIsClass(true);
			modelUtils.putReturnParameter(suiteOp, ctx.testSuiteClass, "0", "1");

			// Create operation code
			StringBuilder sb = new StringBuilder();
			ArrayList<String> lines = new ArrayList<>();
			sb.append("CPPUNIT_NS::TestSuite *suite = new CPPUNIT_NS::TestSuite();\n\n");
			for (Operation testOp : testClass.getOwnedOperation()) {
				if (isTestOperation(testOp))
					if (isValid(testOp)) {
						// {0} is the test class name, {1} the test operation name, and {2} "test "
						// plus the signature of the element that testFinder maps back to the test
						// operation, for example "test ns::Foo::bar(x: int[1..1])".
						String pattern = "suite->addTest( new CPPUNIT_NS::TestCaller<{0}> ( \"{2}\", &{0}::{1} ));\n";
						String line = MessageFormat.format(pattern, CxxUtils.getCxxName(testClass),
								CxxUtils.getCxxName(testOp),
								"test "
										+ CxxUtils.getSignature(testFinder.findTestedElement(testOp), true));
						lines.add(line);
					}
			}
			for (String l : lines)
				sb.append(l);
			sb.append("return suite;");

			setCxxCode(suiteOp, sb.toString());
		} else {
			// Delete operation
			for (Operation testOp : new ArrayList<Operation>(testClass.getOwnedOperation())) {
				if (testOp.getName().equals("suite"))
					testOp.delete();
			}
		}
	}

	/**
	 * Wraps ExtensionNotFoundException, raised when the CxxDesigner note type cannot be found, in
	 * an unchecked exception so strategy methods need not declare it.
	 */
	private void setCxxCode(ModelElement el, String code) {
		try {
			el.putNoteContent("CxxDesigner", "Cxx.Code", code);
		} catch (ExtensionNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private void createAutoRegister(Class testClass) {
		// The flag is read once in MmPointers. When it is false, no note is added and an existing
		// autoregister note is left as it is.
		if (ctx.isParamAutoRegister) {
			String pattern = "CPPUNIT_TEST_SUITE_REGISTRATION({0});";
			// Uses the full namespaced name: TestFoo inside C++ namespace ns gives
			// "CPPUNIT_TEST_SUITE_REGISTRATION(ns::TestFoo);" in the body-bottom note.
			String code = MessageFormat.format(pattern, CxxUtils.getCxxFullName(testClass));
			modelUtils.putNamedNote(testClass, "CxxDesigner", "Cxx.Body.Bottom", "autoregister", code);
		}
	}

	private ElementImport createImport(Class from, Artifact to, VisibilityMode vis) {
		ElementImport ret = null;

		// Reuses an existing import of the same artifact so reruns do not add duplicates. The
		// visibility is changed only when it differs.
		for (ElementImport i : from.getOwnedImport()) {
			if (i.getImportedElement().equals(to)) {
				ret = i;
				break;
			}

		}
		if (ret == null) {
			// Create missing
			ret = ctx.session.getModel().createElementImport(from, to);
		}

		if (ret.getVisibility() != vis) {
			ret.setVisibility(vis);
		}
		return ret;
	}

	/**
	 * Recycled operations and those tagged Cxx.NoCode stay out of both suite forms.
	 */
	private boolean isValid(Operation testOp) {
		return !TestRecycler.isRecycled(testOp) && !testOp.isTagged("CxxDesigner", "Cxx.NoCode");
	}

	private boolean isTestOperation(Operation o) {
		return o.isStereotyped("TestUnit-Core", "TestOperation");
	}
}
