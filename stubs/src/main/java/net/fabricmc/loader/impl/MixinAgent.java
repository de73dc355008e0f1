package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import net.fabricmc.loader.impl.launch.knot.MixinServiceKnot;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/** Stand-in for Fabric Loader's Mixin bootstrap and Knot's class transformation, as a Java agent (-javaagent). */
public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) {
        MixinBootstrap.init();
        // Each entry must be a plain string here. fabric.mod.json also allows objects naming a
        // config and an environment, which Fabric Loader filters by side.
        for (String config : ModJsonReader.readStrings("mixins")) {
            Mixins.addConfiguration(config);
        }
        // The side is fixed to client, whereas Fabric Loader sets it from the environment the game
        // runs in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinServiceKnot service = (MixinServiceKnot) MixinService.getService();
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();
        ClassLoader appLoader = ClassLoader.getSystemClassLoader();

        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                    ProtectionDomain protectionDomain, byte[] bytes) {
                if (loader != appLoader || className == null) {
                    return null;
                }

                String name = className.replace('/', '.');
                try {
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable e) {
                    System.err.println("Mixin could not transform " + name + ", its load will fail:");
                    e.printStackTrace();
                    return failingClass(className, e);
                }
            }
        });
    }

    /** A class of that name whose static initializer throws an Error naming the class and what went wrong. */
    private static byte[] failingClass(String internalName, Throwable cause) {
        StringBuilder message = new StringBuilder("Mixin could not be applied to ").append(internalName.replace('/', '.'));
        for (Throwable current = cause; current != null && message.length() < 8000; current = current.getCause()) {
            message.append(current == cause ? ": " : " <- caused by ").append(current);
        }

        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, internalName, null, "java/lang/Object", null);
        MethodVisitor init = writer.visitMethod(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
        init.visitCode();
        init.visitTypeInsn(Opcodes.NEW, "java/lang/Error");
        init.visitInsn(Opcodes.DUP);
        init.visitLdcInsn(message.toString());
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Error", "<init>", "(Ljava/lang/String;)V", false);
        init.visitInsn(Opcodes.ATHROW);
        init.visitMaxs(0, 0);
        init.visitEnd();
        writer.visitEnd();
        return writer.toByteArray();
    }
}
