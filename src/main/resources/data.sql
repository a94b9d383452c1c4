INSERT INTO cocos_simulation (id, name) VALUES (1, 'Sandbox');
