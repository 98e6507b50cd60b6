// Stand-in for Fabric Loader: a Java agent that reads each fabric.mod.json on the class path, weaves
// the mixins of its configs into their targets as they load, and starts its main entrypoints.
package net.fabricmc.loader;

import com.google.gson.*;
import java.io.*;
import java.lang.instrument.*;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.*;
import net.fabricmc.api.ModInitializer;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;
import org.objectweb.asm.tree.*;

public final class Loader implements ClassFileTransformer, Opcodes {
    private static final String CALLBACK_INFO = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final List<String> ENTRYPOINTS = new ArrayList<>();
    /** Each mixin by its target's name, with its own name mapped to the target's. */
    private static final Map<String, ClassNode> MIXINS = new HashMap<>();
    private static boolean initialized;

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        // Reads each mod's main entrypoints as plain class names and only the "mixins" list of
        // each mixin config; Fabric Loader also accepts entrypoint objects and reads a config's
        // client and server lists.
        for (URL mod : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            JsonObject json = read(mod);
            json.getAsJsonObject("entrypoints").getAsJsonArray("main").forEach(main -> ENTRYPOINTS.add(main.getAsString()));
            for (JsonElement configName : json.getAsJsonArray("mixins")) {
                JsonObject config = read(ClassLoader.getSystemResource(configName.getAsString()));
                for (JsonElement name : config.getAsJsonArray("mixins")) {
                    ClassNode mixin = new ClassNode();
                    new ClassReader(config.get("package").getAsString() + "." + name.getAsString()).accept(mixin, 0);
                    String target = ((List<Type>) value(mixin.invisibleAnnotations, "Mixin", "value")).get(0).getInternalName();
                    ClassNode mapped = new ClassNode();
                    mixin.accept(new ClassRemapper(mapped, new SimpleRemapper(mixin.name, target)));
                    MIXINS.put(target, mapped);
                }
            }
        }
        instrumentation.addTransformer(new Loader());
    }

    /** Calls each main entrypoint's onInitialize, once per JVM. */
    public static synchronized void initializeMods() throws ReflectiveOperationException {
        if (!initialized) {
            initialized = true;
            for (String entrypoint : ENTRYPOINTS) {
                ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
    }

    private static JsonObject read(URL url) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** An annotation's attribute, or null when it is not there. */
    private static Object value(List<AnnotationNode> annotations, String annotation, String attribute) {
        for (AnnotationNode node : annotations == null ? List.<AnnotationNode>of() : annotations) {
            int index = node.desc.endsWith("/" + annotation + ";") ? node.values.indexOf(attribute) : -1;
            if (index >= 0) {
                return node.values.get(index + 1);
            }
        }
        return null;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        ClassNode mixin = MIXINS.get(className);
        if (mixin == null) {
            return null;
        }
        ClassNode target = new ClassNode();
        new ClassReader(bytes).accept(target, 0);
        for (MethodNode handler : mixin.methods) {
            List<?> methods = (List<?>) value(handler.invisibleAnnotations, "Inject", "method");
            if (methods == null) {
                continue;
            }
            for (MethodNode method : target.methods) {
                // Only @Inject handlers are merged, each at the head of every method whose plain
                // name is listed, whatever its at, descriptor or cancellable settings; Mixin
                // honours those settings and also merges the mixin's other members.
                if (methods.contains(method.name)) {
                    method.instructions.insert(callAtHead(target.name, method, handler).instructions);
                }
            }
            target.methods.add(handler);
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        target.accept(writer);
        return writer.toByteArray();
    }

    /** Calls the handler with the arguments and a new CallbackInfo; returns if it was cancelled. */
    private static MethodNode callAtHead(String owner, MethodNode method, MethodNode handler) {
        MethodNode code = new MethodNode();
        int callbackInfo = method.maxLocals;
        code.visitTypeInsn(NEW, CALLBACK_INFO);
        code.visitInsn(DUP);
        code.visitMethodInsn(INVOKESPECIAL, CALLBACK_INFO, "<init>", "()V", false);
        code.visitVarInsn(ASTORE, callbackInfo);
        code.visitVarInsn(ALOAD, 0);
        int slot = 1;
        for (Type argument : Type.getArgumentTypes(method.desc)) {
            code.visitVarInsn(argument.getOpcode(ILOAD), slot);
            slot += argument.getSize();
        }
        code.visitVarInsn(ALOAD, callbackInfo);
        code.visitMethodInsn(INVOKESPECIAL, owner, handler.name, handler.desc, false);
        Label proceed = new Label();
        code.visitVarInsn(ALOAD, callbackInfo);
        code.visitMethodInsn(INVOKEVIRTUAL, CALLBACK_INFO, "isCancelled", "()Z", false);
        code.visitJumpInsn(IFEQ, proceed);
        code.visitInsn(RETURN);
        code.visitLabel(proceed);
        return code;
    }
}
