/*
 * Drives test generation for Java classes: it decides which classes and operations get tests and
 * shapes the generated test class and its methods. A class qualifies when it carries the Java
 * class stereotype. An operation qualifies when it is public and is neither a constructor nor a
 * destructor. preProcess renames and stereotypes the test class and adds the JUnit imports;
 * setupTestOperation marks each test method; postProcess adds setUp and tearDown. Every helper
 * first looks for an existing note, import or tag before creating one, so running it again adds no
 * duplicates.
 */
package com.garvato.modules.javaunit.createtest;

import com.modelio.module.javaarchitect.api.javaextensions.standard.operation.JavaStandardOperation;
import com.garvato.modules.testunit.api.InvalidElementException;
import com.garvato.modules.testunit.common.spi.IClassifierTestStrategy;
import com.garvato.modules.testunit.common.spi.IOperationTestStrategy;
import com.garvato.modules.testunit.common.utils.ModelUtils;
import com.garvato.modules.testunit.common.utils.StringUtils;

import org.modelio.metamodel.mmextensions.infrastructure.ExtensionNotFoundException;
import org.modelio.metamodel.uml.infrastructure.Note;
import org.modelio.metamodel.uml.infrastructure.TagParameter;
import org.modelio.metamodel.uml.infrastructure.TaggedValue;
import org.modelio.metamodel.uml.statik.Classifier;
import org.modelio.metamodel.uml.statik.ElementImport;
import org.modelio.metamodel.uml.statik.NameSpace;
import org.modelio.metamodel.uml.statik.Operation;
import org.modelio.metamodel.uml.statik.VisibilityMode;

/**
 * Acts as the strategy for the classifier and, through getStrategy, as the strategy for each of
 * its operations.
 */
public class JavaClassTestStrategy implements IClassifierTestStrategy, IOperationTestStrategy {

    /**
     * Shared context holding the modeling session, the resolved stereotypes, note and tag types,
     * and the JUnit model classes; it is built by JavaTestCreatorStrategy.init.
     */
    private MmPointers ctx;
    private ModelUtils modelUtils;

    public JavaClassTestStrategy(MmPointers ctx, ModelUtils modelUtils) {
        this.ctx = ctx;
        this.modelUtils = modelUtils;
    }

    @Override
    public IOperationTestStrategy getStrategy(Operation opToTest) {
        return this;
    }

    @Override
    public boolean isToTest(Classifier obj) {
        // Matches only classifiers whose extensions contain the Java class stereotype itself, so a
        // classifier stereotyped only as a Java interface is not tested.
        return obj.getExtension().contains(ctx.javaClassSte);
    }

    /**
     * Checks run in order: the create stereotype, then the destroy stereotype or a computed Java
     * name of finalize, then visibility. For example, a public finalize operation with no
     * stereotype is still skipped.
     */
    @Override
    public boolean isToTest(Operation obj) {
        // Ne pas tester les constructeurs
        if (obj.isStereotyped(MmPointers.MODULE_MODELER, "create"))
            return false;

        // Ne pas tester les destructeurs
        if (obj.isStereotyped(MmPointers.MODULE_MODELER, "destroy") || "finalize".equals(JavaStandardOperation.instantiate(obj).computeJavaName()))
            return false;

        // Ne tester que les opérations publiques
        return (obj.getVisibility() == VisibilityMode.PUBLIC);
    }

    @Override
    public void setupTestOperation(Operation testOp, Operation toTest) {
        putAnnotation(testOp, "Test");

        // An operation that already has a code note keeps its body, so user-written test code
        // survives regeneration.
        if (JavaStandardOperation.instantiate(testOp).getJavaCodeNote() == null) {
            String opName = JavaUtils.getSignature(toTest, true);
            // For an operation add(a: int): int in class pkg.Calc, this gives Assert.fail
            // ("pkg.Calc::add(a: int[1..1]): int[1..1] method test not implemented.");
            String content = "Assert.fail (\"" + opName + " method test not implemented.\");";
            setJavaCode(testOp, content);
        }
    }

    @Override
    public String getTestOperationName(Operation obj) throws InvalidElementException {
        String name = obj.getName();
        // Builds "test" followed by the operation name as converted by StringUtils.toCamelCase.
        return "test" + StringUtils.toCamelCase(name);
    }

    @Override
    public void preProcess(Classifier toTest, org.modelio.metamodel.uml.statik.Class testClass) {
        // Renommage au norme java
        String testName = "Test" + JavaUtils.getJavaName(toTest);
        // The base name is the JavaName tag when present, else the model name. The class is
        // renamed only when its name differs, so a matching name causes no model change.
        if (!testClass.getName().equals(testName)) {
            testClass.setName(testName);
        }

        ModelUtils.putStereotype(testClass, ctx.javaClassSte);

        // Ajout des imports standards
        createImport(testClass, ctx.afterAnnotationClass, VisibilityMode.PRIVATE);
        createImport(testClass, ctx.beforeAnnotationClass, VisibilityMode.PRIVATE);
        createImport(testClass, ctx.testAnnotationClass, VisibilityMode.PRIVATE);
        createImport(testClass, ctx.assertClass, VisibilityMode.PRIVATE);
        // Alongside the plain element import of Assert, adds a static import of all Assert members
        // through the Java import tag.
        createImportStaticAll(testClass, ctx.assertClass);
    }

    @Override
    public void postProcess(Classifier toTest, org.modelio.metamodel.uml.statik.Class testClass) {
        Operation op = modelUtils.putOperation(testClass, "setUp");
        putAnnotation(op, "Before");

        op = modelUtils.putOperation(testClass, "tearDown");
        putAnnotation(op, "After");
    }

    private void putAnnotation(Operation op, String annotation) {
        String annotationText = "@" + annotation;

        for (Note n : op.getDescriptor()) {
            // A prefix test: a note "@Test(timeout=10)" counts as an existing @Test, and so would
            // "@Testing".
            if (n.getModel().equals(ctx.featureAnnotationNoteType) && n.getContent().startsWith(annotationText)) {
                return;
            }
        }
        ctx.session.getModel().createNote(ctx.featureAnnotationNoteType, op, annotationText);
    }

    /**
     * Reuses the first import of the same element or creates one, then forces its visibility to
     * vis, so an existing import with another visibility is changed.
     */
    private ElementImport createImport(org.modelio.metamodel.uml.statik.Class from, NameSpace to, VisibilityMode vis) {
        ElementImport ret = null;
        for (ElementImport i : from.getOwnedImport()) {
            if (i.getImportedElement().equals(to)) {
                ret = i;
                break;
            }
        }
        if (ret == null) {
            ret = ctx.session.getModel().createElementImport(from, to);
        }
        if (ret.getVisibility() != vis) {
            ret.setVisibility(vis);
        }
        return ret;
    }

    /**
     * Adding
     * 
     * <pre>
     * import static pkg1.pkg2.Class.*
     * </pre>
     * 
     * @param from a class
     * @param to an importable namespace
     * @return the tag parameter created or found
     */
    private TagParameter createImportStaticAll(org.modelio.metamodel.uml.statik.Class from, NameSpace to) {
        TaggedValue tag = null;

        // tagged value holding all imports
        for (TaggedValue i : from.getTag()) {
            // All imports share one tagged value of the Java import tag type; the first one found
            // is reused, and one is created only when none exists.
            if (i.getDefinition().equals(ctx.javaImportTagType)) {
                tag = i;
                break;
            }
        }
        if (tag == null) {
            tag = ctx.session.getModel().createTaggedValue(ctx.javaImportTagType, from);
        }

        // add the import
        String content = "static " + JavaUtils.getJavaFullName(to) + ".*";
        // For a class whose full name is a.b.Assert, the content is "static a.b.Assert.*". A
        // parameter with exactly that value is returned instead of adding a second one.
        for (TagParameter p : tag.getActual()) {
            if (p.getValue().equals(content)) {
                return p;
            }
        }
        return ctx.session.getModel().createTagParameter(content, tag);
    }

    private void setJavaCode(Operation el, String code) {
        try {
            JavaStandardOperation.instantiate(el).setJavaCodeNote(code);
        } catch (ExtensionNotFoundException e) {
            // The checked exception is wrapped in an unchecked one, so setupTestOperation declares
            // no checked exception.
            throw new RuntimeException(e);
        }
    }

}
